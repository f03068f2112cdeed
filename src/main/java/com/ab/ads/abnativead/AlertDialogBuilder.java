/*
 * Builds and shows a custom alert dialog with an optional title, message and up to two buttons,
 * using a layout inflated from resources. Call create() first, because it inflates the views and
 * assigns the fields that every setter writes to. The setters set text and click handlers right
 * away and raise a has-flag. show() then runs updateViews(), which turns the flags into
 * visibility, button backgrounds and the divider before the dialog appears. A click on either
 * button runs its listener and then closes the dialog; reset() clears the flags and hides the
 * parts so the builder can be filled again.
 */
package com.ab.ads.abnativead;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsdk.ads.R;

/**
 * 自定义的提示弹窗，支持标题、内容以及正向/反向按钮
 */
public class AlertDialogBuilder {
    private Context context;
    private Dialog dialog;
    /**
     * Kept from construction so create() can size the dialog from the screen width.
     */
    private Display display;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView dividerView;
    /**
     * Set by the setters and cleared by reset(); only updateViews() reads them, so they describe
     * what was set since the last reset.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        // The service name comes from com.absdke.a; the result is cast to WindowManager so that
        // its default display can be kept.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(com.absdke.a(new byte[]{}, ""));
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogBuilder create() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context)
                .inflate(R.layout.ab_view_alert_dialog, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = view
                .findViewById(R.id.lLayout_bg);
        // These lookups only work if the inflated layout contains these IDs; a missing ID leaves
        // the field null, and later calls on it fail.
        titleView = view.findViewById(R.id.txt_title);
        messageView = view.findViewById(R.id.txt_msg);
        negativeButton = view.findViewById(R.id.btn_neg);
        positiveButton = view.findViewById(R.id.btn_pos);
        dividerView = view.findViewById(R.id.img_line);
        // Hides every part of the new layout and clears the flags, so only what the caller sets
        // after create() becomes visible.
        reset();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AB_AlertDialogStyle);
        // The view is attached first, then its root is resized to 85% of the display width with
        // wrapped height. On a 1080 px wide display the width is (int)(1080 × 0.85) = 918 px.
        dialog.setContentView(view);

        // 调整dialog背景大小
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 清除之前调用过的效果
     */
    public AlertDialogBuilder reset() {
        // Before create() there are no views, so only the flags are cleared. Texts and click
        // listeners set earlier stay on the views; only visibility and flags change.
        if (rootLayout != null) {
            titleView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        hasTitle = false;
        hasMessage = false;
        hasPositive = false;
        hasNegative = false;
        return this;
    }

    /**
     * 设置标题
     */
    public AlertDialogBuilder setTitle(String title) {
        // The flag is raised even for an empty title, so the title row is still shown.
        hasTitle = true;
        if (TextUtils.isEmpty(title)) {
            // A null or empty title falls back to a text built by com.absdke.a.
            titleView.setText(com.absdke.a(new byte[]{}, ""));
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 设置内容
     */
    public AlertDialogBuilder setMessage(String message) {
        hasMessage = true;
        // TextUtils.isEmpty covers both null and "", and both leave the message blank.
        if (!TextUtils.isEmpty(message))
            messageView.setText(message);
        else messageView.setText("");
        return this;
    }

    /**
     * 设置点击弹窗的外面或者Back键是否使弹窗消失
     */
    public AlertDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置点击弹窗的外面是否使弹窗消失
     */
    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 正向按钮
     */
    public AlertDialogBuilder setPositiveButton(final String text, final View.OnClickListener clickListener) {
        return setPositiveButton(text, -1, clickListener);
    }

    /**
     * @param text          The Text to display in the positive button
     * @param strColor      not used
     * @param clickListener called before the dialog is dismissed
     * @return this builder
     */
    public AlertDialogBuilder setPositiveButton(final String text, final int strColor,
                                                final View.OnClickListener clickListener) {
        hasPositive = true;
        // Only the empty string takes this branch; any other value, null included, is passed
        // straight to setText.
        if ("".equals(text)) {
            positiveButton.setText("");
        } else {
            positiveButton.setText(text);
        }
        // The wrapper replaces any earlier listener on this button, so only the last call's
        // listener runs.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // Runs after the caller's listener, so every click closes the dialog, even when
                // the listener is null.
                dismiss();
            }
        });
        return this;
    }

    /**
     * 反向按钮
     */
    public AlertDialogBuilder setNegativeButton(final String text, final View.OnClickListener clickListener) {
        return setNegativeButton(text, -1, clickListener);
    }

    /**
     * @param text          The Text to display in the negative button
     * @param strColor      not used
     * @param clickListener called before the dialog is dismissed
     * @return this builder
     */
    public AlertDialogBuilder setNegativeButton(final String text, final int strColor,
                                                final View.OnClickListener clickListener) {
        hasNegative = true;
        // Same as the positive button: only "" takes this branch.
        if ("".equals(text)) {
            negativeButton.setText("");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // The caller's listener runs first, then the dialog closes.
                dismiss();
            }
        });
        return this;
    }

    /**
     * Only makes parts visible and never hides them. Anything shown by an earlier show() stays
     * visible until reset() is called.
     */
    private void updateViews() {
        // 当没有标题和内容的时候
        if (!hasTitle && !hasMessage) {
            // With neither title nor message set, an empty title is still shown so the dialog
            // keeps its top row.
            titleView.setText("");
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        // 当两个按钮都还没有的时候
        if (!hasPositive && !hasNegative) {
            // With no button set, the positive button is shown with empty text and the full-width
            // background. Its listener is replaced by one that only dismisses.
            positiveButton.setText("");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton
                    .setBackgroundResource(R.drawable.ab_alert_dialog_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // 当两个按钮都有的时候
        if (hasPositive && hasNegative) {
            // With both buttons set, they get the left and right backgrounds and the divider
            // between them is shown.
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton
                    .setBackgroundResource(R.drawable.ab_alert_dialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton
                    .setBackgroundResource(R.drawable.ab_alert_dialog_left_selector);
            dividerView.setVisibility(View.VISIBLE);
        }

        // 当只有正向按钮
        if (hasPositive && !hasNegative) {
            // A single button, positive or negative, takes the full-width background.
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton
                    .setBackgroundResource(R.drawable.ab_alert_dialog_selector);
        }

        // 当只有反向按钮
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton
                    .setBackgroundResource(R.drawable.ab_alert_dialog_selector);
        }
    }

    /**
     * 展示
     */
    public void show() {
        // Must run before dialog.show() so the visibility chosen from the flags is in place when
        // the dialog appears.
        updateViews();
        dialog.show();
    }

    /**
     * 关闭
     */
    public void dismiss() {
        // The null check lets dismiss() be called before create() without failing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
