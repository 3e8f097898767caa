/*
 * Base fragment that gives subclasses a blocking loading dialog with a frame animation.
 * showLoading builds the dialog on first use and reuses it on later calls. hideLoading dismisses
 * it while it is showing, and onDestroy does the same so the dialog does not outlive the fragment.
 * Subclasses call showLoading before a request and hideLoading when the request finishes.
 */
package com.open.hotspot.vpn.free.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.util.DensityUtil;

public class LoadingFragment extends Fragment {
    /**
     * Created lazily by the first showLoading and kept for the fragment's life, so repeated calls
     * show the same dialog.
     */
    private AlertDialog loadingDialog;
    private AnimationDrawable mAnimationDrawable;

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View LoadingView = inflater.inflate(R.layout.layout_loading, null);
            ImageView loadingImg = LoadingView.findViewById(R.id.img_loading);
            LoadingView.setVisibility(View.VISIBLE);
            // The image in layout_loading must hold an AnimationDrawable, or this cast throws.
            mAnimationDrawable = (AnimationDrawable)loadingImg.getDrawable();
            mAnimationDrawable.start();   //开始播放动画
            // Insets the loading view by 66 dp on the left and right and by nothing on the top and
            // bottom.
            loadingDialog.setView(LoadingView, DensityUtil.dpToPx(getActivity(),66.0F), 0,DensityUtil.dpToPx(getActivity(),66.0F), 0);
            // Back press cannot close it, so only hideLoading or onDestroy does.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            // On reuse the animation may have stopped, so it is restarted only when it is not
            // running.
            if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
            loadingDialog.show();
        }
    }
    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
