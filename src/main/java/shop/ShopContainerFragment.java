/*
 * Fragment that hosts the live-show product list as a child dialog and closes the shop through the
 * router when that dialog goes away. On view creation it takes the router and live room from its
 * context. It then reuses the dialog held by its child fragment manager, or makes a new one, gives
 * it the room and a close callback, and shows it if it has not been added yet.
 */
package shop;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.liveshow.ui.base.BasePadFragment;
import com.baijiayun.liveshow.ui.base.RouterListener;
import com.baijiayun.liveshow.ui.view.shop.ShopFragment;
import com.nj.baijiayun.sdk_player.R;

public class ShopContainerFragment extends BasePadFragment {

    private RouterListener router;
    private LiveRoom liveRoom;

    private ShopDialogFragment shopDialog;

    private ShopNavigator navigator;

    public ShopContainerFragment(ShopNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * The no-argument constructor lets the system recreate the fragment; navigator stays null in
     * that case.
     */
    public ShopContainerFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_show_shop_container_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // router and liveRoom stay null when the hosting context is not a RouterListener.
        if (getContext() instanceof RouterListener) {
            router = (RouterListener) getContext();
            liveRoom = router.getLiveRoom();
        }

        // A restored container gets its dialog back from the child fragment manager; that one is
        // shown already and only needs the room and the listener.
        if (shopDialog == null) {
            shopDialog = (ShopDialogFragment) getChildFragmentManager().findFragmentByTag(ShopFragment.class.getSimpleName());
        }
        if (shopDialog == null) {
            shopDialog = new ShopDialogFragment();
        }
        shopDialog.setLiveRoom(liveRoom);
        // The dialog calls this from its onDestroyView, so tearing the dialog down removes the
        // whole shop container through the router.
        shopDialog.setClickListener(() -> closeShop());
        if (!shopDialog.isAdded()) {
            shopDialog.show(getChildFragmentManager(), ShopFragment.class.getSimpleName());
        }
    }

    private void closeShop() {
        router.removeShopFragment();
    }
}
