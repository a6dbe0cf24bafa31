/*
 * Runs a device-check screen: once READ_PHONE_STATE is granted it shows a prepare fragment, then
 * swaps in the testing and result fragments as the shared view model's test step reaches Start and
 * TestEnd. Two broadcast receivers are registered in onCreate and unregistered in onDestroy. They
 * write network type and earphone presence into that view model's LiveData. Leaving by back press
 * or by the give-up text goes through a confirm dialog, whose negative button finishes the
 * activity.
 */
package com.baijiayun.liveuibase.devicetesting

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseScreenActivity
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingDialogFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingPrepareFragment
import com.baijiayun.liveuibase.devicetesting.fragment.DeviceTestingResultFragment

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class DeviceTestingActivity : BaseScreenActivity() {

  private lateinit var deviceTestingViewModel: DeviceTestingViewModel

  /**
   * Lazy, so each fragment is built once per activity instance and later replaceFragment calls
   * reuse that same object.
   */
  private val prepareFragment: DeviceTestingPrepareFragment by lazy {
    DeviceTestingPrepareFragment()
  }
  private val giveUpDialog: DeviceTestingDialogFragment by lazy {
    DeviceTestingDialogFragment()
  }
  private val testingFragment: DeviceTestingFragment by lazy {
    DeviceTestingFragment()
  }
  private val testingResultFragment: DeviceTestingResultFragment by lazy {
    DeviceTestingResultFragment()
  }
  /**
   * Inner receivers built eagerly so the same instances can be passed to both registerReceiver and
   * unregisterReceiver; they write to the lateinit view model, so they must not fire before
   * onCreate assigns it.
   */
  private val netWorkStateReceiver: NetWorkStateReceiver = NetWorkStateReceiver()
  private val earphoneStateReceiver: EarphoneStateReceiver = EarphoneStateReceiver()

  private fun initAction() {
    // Only Start and TestEnd swap the container's fragment; every other step leaves the current
    // fragment in place and only updates the give-up text, which is hidden at TestEnd and visible
    // otherwise.
    deviceTestingViewModel.getTestStepChange().observe(this, {
      if (it == DeviceTestingViewModel.TestStep.TestEnd) {
        findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).visibility = View.INVISIBLE
      } else {
        findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).visibility = View.VISIBLE
      }
      when (it) {
        DeviceTestingViewModel.TestStep.Start -> {
          replaceFragment(R.id.bjy_base_device_testing_fragment_container, testingFragment)
        }
        DeviceTestingViewModel.TestStep.TestEnd -> {
          replaceFragment(R.id.bjy_base_device_testing_fragment_container, testingResultFragment)
        }
        else -> {}
      }
    })
  }

  /**
   * The same lazy dialog is reconfigured and given a fresh listener on every call, so repeated
   * calls never stack listeners.
   */
  private fun showGiveUpDialog() {
    giveUpDialog.setTitle(getString(R.string.bjy_base_device_testing_quit_give_up))
    giveUpDialog.setContent(getString(R.string.bjy_base_device_testing_quit_tip))
    giveUpDialog.setNegativeButtonText(getString(R.string.bjy_base_device_testing_give_up))
    giveUpDialog.setPositiveButtonText(getString(R.string.bjy_base_device_testing_continue))
    giveUpDialog.setButtonClickedListener(object :
      DeviceTestingDialogFragment.OnButtonClickedListener {
      override fun onNegative() {
        finish()
      }

      override fun onPositive() {
        giveUpDialog.dismissAllowingStateLoss()
      }
    })
    giveUpDialog.show(supportFragmentManager, DeviceTestingDialogFragment::class.simpleName)
  }

  override fun getLayoutId(): Int {
    return R.layout.bjy_base_activity_device_testing
  }

  /**
   * super is not called, so back never closes the screen directly; only the dialog's negative
   * button does.
   */
  override fun onBackPressed() {
    showGiveUpDialog()
  }

  @RequiresApi(Build.VERSION_CODES.M)
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Drops translucent status and has the window paint its own status bar background so the
      // white colour set next takes effect.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      window.statusBarColor = resources.getColor(R.color.base_white)
    }
    // The provider returns the existing view model after a configuration change, so setContext
    // below hands it the new activity each time.
    deviceTestingViewModel = ViewModelProvider(this, BaseViewModelFactory {
      DeviceTestingViewModel()
    }).get(DeviceTestingViewModel::class.java)
    deviceTestingViewModel.setContext(this)
    //网络监听
    val intentFilter = IntentFilter()
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
    // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current network state
    // at once rather than waiting for a change.
    registerReceiver(netWorkStateReceiver, intentFilter)
    //耳机监听
    val audioIntentFilter = IntentFilter()
    audioIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
    audioIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
    registerReceiver(earphoneStateReceiver, audioIntentFilter)
    //初始化一次耳机状态
    deviceTestingViewModel.getEarphoneStatus(this@DeviceTestingActivity)
    initAction()
    findViewById<TextView>(R.id.bjy_base_device_testing_give_up_tv).setOnClickListener {
      showGiveUpDialog()
    }
    // With the permission already held the prepare fragment is added now; otherwise it is added
    // from onRequestPermissionsResult.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
      addFragment(
        R.id.bjy_base_device_testing_fragment_container,
        prepareFragment,
        DeviceTestingPrepareFragment::class.simpleName
      )
    } else {
      // requestPermissions needs API 23, which is why onCreate carries the M requirement; request
      // code 0 is matched below.
      requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 0)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    unregisterReceiver(netWorkStateReceiver)
    unregisterReceiver(earphoneStateReceiver)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Denial, or an empty result array as when the request is interrupted, closes the screen;
    // results for other request codes are ignored.
    if (requestCode == 0 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      addFragment(
        R.id.bjy_base_device_testing_fragment_container,
        prepareFragment,
        DeviceTestingPrepareFragment::class.simpleName
      )
    } else if (requestCode == 0) {
      finish()
    }
  }

  companion object {
    fun launch(context: Context) {
      val intent = Intent(context, DeviceTestingActivity::class.java)
      ContextCompat.startActivity(context, intent, null)
    }
  }

  /**
   * Maps the Wi-Fi and mobile NetworkInfo into one of the view model's three NetState values.
   */
  inner class NetWorkStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
      val wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
      val mobileNetworkInfo =
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
      // A device without Wi-Fi or without mobile data has no info for it, which counts as not
      // connected; with neither, the state is None. When both are connected, Wi-Fi wins over mobile.
      if (wifiNetworkInfo != null || mobileNetworkInfo != null) {
        if (wifiNetworkInfo?.isConnected != true && mobileNetworkInfo?.isConnected != true) {
          deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.None
        } else if (wifiNetworkInfo?.isConnected == true) {
          deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.Wifi
        } else if (mobileNetworkInfo?.isConnected == true) {
          deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.Mobile
        }
      } else {
        deviceTestingViewModel.netState.value = DeviceTestingViewModel.NetState.None
      }
    }
  }

  /**
   * Folds wired and Bluetooth headset events into one boolean, and the latest event wins:
   * unplugging a wired headset sets false even while a Bluetooth headset stays connected.
   */
  inner class EarphoneStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      when (intent?.action) {
        BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
          // Reads the Bluetooth profile state from the adapter instead of intent extras;
          // intermediate states such as connecting leave earphoneState unchanged.
          val headsetState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET)
          if (BluetoothHeadset.STATE_CONNECTED == headsetState) {
            deviceTestingViewModel.earphoneState.value = true
          }
          if (headsetState == BluetoothHeadset.STATE_DISCONNECTED) {
            deviceTestingViewModel.earphoneState.value = false
          }
        }
        Intent.ACTION_HEADSET_PLUG -> {
          // The wired-headset extra "state" is 0 for unplugged and 1 for plugged; for example
          // state 1 sets true, while a missing extra or any other value leaves the previous value.
          if (intent!!.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {
              deviceTestingViewModel.earphoneState.value = false
            } else if (intent.getIntExtra("state", 0) == 1) {
              deviceTestingViewModel.earphoneState.value = true
            }
          }
        }
      }
    }
  }
}
