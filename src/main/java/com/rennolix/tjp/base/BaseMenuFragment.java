/*
 * Gives app fragments one set-up order and shared helpers: a title bar, status-bar styling, a
 * single loading dialog, toasts, screen starts with string extras and the stored user id. rootView
 * is set in onCreateView, and the title helpers read it, so they only work from
 * findFragmentViewById onward. loadingDialog holds at most one dialog; showing a new one closes
 * the old, and onDestroyView closes any still open.
 */
package com.rennolix.tjp.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.rennolix.tjp.R;
import com.rennolix.tjp.sp.SpImp;

import java.util.Map;

/**
 * The app's base page. onCreate calls onFragmentCreate(); the view comes from
 * setFragmentContentView(), is bound by findFragmentViewById() and wired by setFragmentListener();
 * onFragmentActivityCreated() follows once the screen is up. A layout that includes base_title_bar
 * shows it only when isTitleView() is true.
 */
public abstract class BaseMenuFragment extends Fragment {

    protected Gson gson = new Gson();

    private View rootView;
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(setFragmentContentView(), container, false);
        // A layout without base_title_bar gets null here and has no title bar, whatever
        // isTitleView returns.
        View titleBar = rootView.findViewById(R.id.baseTitleBar);
        if (titleBar != null) {
            titleBar.setVisibility(isTitleView() ? View.VISIBLE : View.GONE);
        }
        // Views are bound before listeners are set, so setFragmentListener can use fields that
        // findFragmentViewById filled in.
        findFragmentViewById(rootView, savedInstanceState);
        setFragmentListener();
        return rootView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onFragmentActivityCreated();
    }

    @Override
    public void onDestroyView() {
        // The dialog is closed before the view goes, so a dialog shown by this page does not
        // outlive it.
        dismissSweetAlertLoadingDialog();
        super.onDestroyView();
    }

    public abstract int setFragmentContentView();

    public abstract void findFragmentViewById(View view, Bundle savedInstanceState);

    public abstract void setFragmentListener();

    public abstract void onFragmentCreate();

    public abstract void onFragmentActivityCreated();

    public abstract void post();

    public abstract void post(Object obj);

    protected abstract boolean isTitleView();

    protected abstract boolean isIntentAnimation();

    /**
     * The layout must contain baseTitleText; otherwise the lookup gives null and setText throws a
     * NullPointerException.
     */
    protected void setTitleView(String title) {
        ((TextView) rootView.findViewById(R.id.baseTitleText)).setText(title);
    }

    protected void setLeft1Btn(int resId, View.OnClickListener listener) {
        ImageView left1Btn = rootView.findViewById(R.id.baseTitleLeft1Btn);
        left1Btn.setImageResource(resId);
        left1Btn.setOnClickListener(listener);
        left1Btn.setVisibility(View.VISIBLE);
    }

    /**
     * Lays the window out under a status bar of the given colour (0: see-through) and moves
     * viewNeedOffset down by the status bar's height so its content clears the bar.
     */
    protected void setSysTranslucentTitleColor(int color, View viewNeedOffset, boolean isDarkFont) {
        // Needs an attached fragment, because getActivity() is null before attach and after
        // detach.
        Window window = getActivity().getWindow();
        // The translucent flag is cleared because it overrides setStatusBarColor, and the colour
        // is only drawn once the window draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // LAYOUT_FULLSCREEN lets content run under the status bar, which is why the padding offset
        // below is needed.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark status-bar icons exist only from API 23 (M); on older versions isDarkFont has no
        // effect.
        if (isDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        // When the platform dimension is not found, id is 0 and no offset is added.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // The bar height is added to the padding already there. For example, 16 px of top padding
        // with a 72 px bar becomes 88 px, and a second call on the same view adds the height
        // again.
        viewNeedOffset.setPadding(viewNeedOffset.getPaddingLeft(), viewNeedOffset.getPaddingTop() + statusBarHeight,
                viewNeedOffset.getPaddingRight(), viewNeedOffset.getPaddingBottom());
    }

    /**
     * True when this page has a screen behind it to go back to, false when it is the first of its task.
     */
    protected boolean initIsBack() {
        return !getActivity().isTaskRoot();
    }

    protected void finishActivity() {
        getActivity().finish();
    }

    protected void showSweetDialogLoading(String message) {
        dismissSweetAlertLoadingDialog();
        // Indeterminate and not cancelable, so the back key cannot close it; only
        // dismissSweetAlertLoadingDialog does.
        loadingDialog = ProgressDialog.show(getActivity(), null, message, true, false);
    }

    protected void dismissSweetAlertLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so no stale reference is kept.
        loadingDialog = null;
    }

    protected void showToast(String message) {
        // No toast is shown once the fragment is detached, because getActivity() is then null.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void jumpActivity(Class<?> cls) {
        jumpActivity(cls, false, null);
    }

    /**
     * Starts cls with each entry of map as a string extra, then finishes this screen when isFinish.
     */
    protected void jumpActivity(Class<?> cls, boolean isFinish, Map<String, String> map) {
        Intent intent = new Intent(getActivity(), cls);
        // A null map sends no extras.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        startActivity(intent);
        // The transition has to be set right after startActivity to apply to this start.
        if (isIntentAnimation()) {
            getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
        if (isFinish) {
            finishActivity();
        }
    }

    protected int getLoginUserId() {
        // Returns 0 when no user is stored.
        return SpImp.getInstance(getContext()).getUserId();
    }

    protected int getDisplayMetricsWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    protected int getDisplayMetricsHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
