/*
 * Runs a device check: it measures download and upload speed over HTTP, detects wired or Bluetooth
 * earphones, and holds the current step and each check's pass flag for the UI to observe.
 * setContext must run before either speed test, because both use the context or web server it
 * fills in. Network callbacks publish with postValue, while setTestStep and getEarphoneStatus set
 * value directly and so expect the main thread. Both speed tests share getSpeed, which turns an
 * assumed size in MB and the elapsed time into a speed.
 */
package com.baijiayun.liveuibase.devicetesting

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiahulian.common.networkv2.BJDownloadCallback
import com.baijiahulian.common.networkv2.BJProgressCallback
import com.baijiahulian.common.networkv2.BJResponse
import com.baijiahulian.common.networkv2.HttpException
import com.baijiayun.livecore.network.LPWebServer
import com.baijiayun.livecore.network.request.DownLoadManager
import com.baijiayun.livecore.utils.LPJsonUtils
import java.io.File
import java.math.BigDecimal

class DeviceTestingViewModel : ViewModel() {
    companion object {
        /** The setting (system property) giving the speed test's base URL, e.g. http://127.0.0.1:PORT. */
        const val HOST_PROPERTY = "devicetest.host"
    }

    private lateinit var webServer: LPWebServer
    private lateinit var downloadManager: DownLoadManager
    private lateinit var context: Context
    /**
     * Read once, when the view model is created; changing the property later has no effect on this
     * instance.
     */
    private val baseUrl = System.getProperty(HOST_PROPERTY) ?: "http://www.baijiayun.com"
    val uploadSpeed by lazy {
        MutableLiveData<Float>()
    }
    /**
     * The timer starts before the request is queued, so queueing and connection setup count toward
     * the measured time.
     */
    fun downloadTest(filePath: String) {
        val file = File(filePath)
        // Clears any earlier test file so each run writes into an empty file.
        if (file.exists()) file.delete()
        file.createNewFile()
        val testUrl = "$baseUrl/appapi/detection/download?size=26214400"
        val startTime = System.currentTimeMillis()
        DownLoadManager.getInstance(context).downloadFile(testUrl, file, object : BJDownloadCallback {
            override fun onDownloadFinish(response: BJResponse?, downloadedFile: File?) {
                val endTime = System.currentTimeMillis()
                // The 25 MB passed here matches the requested size=26214400 bytes, which is 25 ×
                // 1024 × 1024.
                downloadSpeed.postValue(getSpeed(startTime, endTime, 25))
            }

            override fun onProgress(progress: Long, total: Long) {

            }

            override fun onFailure(e: HttpException?) {
                // Failure posts 0 so observers still get a result.
                downloadSpeed.postValue(0f)
            }
        })
    }

    // size is in MB; elapsed time is counted in whole seconds, at least one
    private fun getSpeed(startTime: Long, endTime: Long, size: Int): Float {
        // Integer math throughout: 25 MB in 10 500 ms gives 209715200 bits / 10 s / 1000000 = 20,
        // so the result is whole megabits per second, truncated.
        val speed = size * 1024 * 1024 * 8 / ((endTime - startTime) / 1000).coerceAtLeast(1L) / 1000_000
        val bigDecimal = BigDecimal(speed)
        // The value is already whole, so scale 2 only adds zeros and needs no rounding mode.
        return bigDecimal.setScale(2).toFloat()
    }

    val downloadSpeed by lazy {
        MutableLiveData<Float>()
    }

    private val testStep by lazy { MutableLiveData<TestStep>() }
    /**
     * Returns the mutable LiveData itself, so callers can also change the step through it.
     */
    fun getTestStepChange(): MutableLiveData<TestStep> {
        return testStep
    }
    /**
     * Must be called before downloadTest or uploadNetTest, which rely on these lateinit fields.
     */
    fun setContext(context: Context) {
        this.context = context
        webServer = LPWebServer.getNewInstance(context, baseUrl, "")
        downloadManager = DownLoadManager.getInstance(context)
    }

    fun setTestStep(step: TestStep) {
        testStep.value = step
    }

    val netState by lazy { MutableLiveData<NetState>() }

    /**
     * Each check's pass flag starts true until the UI records a failure.
     */
    var netResult: Boolean = true

    var cameraResult: Boolean = true

    var speakerResult: Boolean = true

    var micResult: Boolean = true

    var netType: String = ""

    val netIp by lazy { MutableLiveData<String>() }

    enum class TestStep {
        Start,
        TestNet,//测试网络
        TestCamera,//测试摄像头
        TestSpeaker,//测试扬声器
        TestMic,//测试麦克风
        TestEnd,//结束
    }

    enum class NetState {
        None,
        Wifi,
        Mobile
    }

    val earphoneState by lazy { MutableLiveData<Boolean>() }

    /**
     * A wired headset wins at once; otherwise any connected A2DP, headset or health Bluetooth
     * profile counts. With no adapter, or with Bluetooth off, the result is false.
     */
    fun getEarphoneStatus(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioManager.isWiredHeadsetOn) {
            earphoneState.value = true
            return
        }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter != null && adapter.isEnabled) {
            val a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP)
            val headset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET) // 蓝牙头戴式耳机，支持语音输入输出
            val health = adapter.getProfileConnectionState(BluetoothProfile.HEALTH) //蓝牙穿戴式设备
            // The first connected profile in this order is kept; -1 means none is connected.
            var state = if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                a2dp
            } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                headset
            } else if (health == BluetoothProfile.STATE_CONNECTED) {
                health
            } else -1
            if (state != -1) {
                earphoneState.value = true
                return
            }
        }
        earphoneState.value = false
    }

    var isRepeatCheck: Boolean = false

    fun uploadNetTest(filePath: String) {
        val startTime = System.currentTimeMillis()
        webServer.testUploadNetSpeed(filePath, object : BJProgressCallback {
            override fun onProgress(progress: Long, total: Long) {

            }

            override fun onResponse(response: BJResponse?) {
                val endTime = System.currentTimeMillis()
                // The speed assumes 10 MB were sent, whatever the file at filePath holds.
                uploadSpeed.postValue(getSpeed(startTime, endTime, 10))
                // The response is expected to be JSON with a string "data" field, which is posted
                // as the IP.
                val json = LPJsonUtils.toJsonObject(response?.responseString)
                netIp.postValue(json.get("data").getAsString())
            }

            override fun onFailure(e: HttpException?) {
                uploadSpeed.postValue(0f)
            }
        })
    }
}
