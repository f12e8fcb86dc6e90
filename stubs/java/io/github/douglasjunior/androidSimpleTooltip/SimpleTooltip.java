// Stand-in for android-simple-tooltip's SimpleTooltip (not served here): a text popup beside an anchor view.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder b;
    private PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        b = builder;
    }

    /** Shows once the anchor is attached and laid out (a post runs after the first layout). */
    public void show() {
        b.anchorView.post(this::showNow);
    }

    private void showNow() {
        View anchor = b.anchorView;
        if (anchor.getWindowToken() == null) return;
        TextView text = new TextView(b.context);
        text.setText(b.text);
        text.setBackgroundColor(b.backgroundColor);
        // Text colour is picked here from the background's luminance, black or white; the
        // library's builder lets the caller set the text colour instead.
        text.setTextColor(Color.luminance(b.backgroundColor) > 0.5f ? Color.BLACK : Color.WHITE);
        text.setPadding(16, 12, 16, 12);
        if (b.dismissOnInsideTouch) text.setOnClickListener(v -> dismiss());
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(b.dismissOnOutsideTouch);
        if (b.animated) popup.setAnimationStyle(android.R.style.Animation_Toast);
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = text.getMeasuredWidth(), h = text.getMeasuredHeight();
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        int x = at[0] + (anchor.getWidth() - w) / 2, y = at[1] + (anchor.getHeight() - h) / 2;
        switch (Gravity.getAbsoluteGravity(b.gravity, anchor.getLayoutDirection())) {
            case Gravity.TOP: y = at[1] - h; break;
            case Gravity.LEFT: x = at[0] - w; break;
            case Gravity.RIGHT: x = at[0] + anchor.getWidth(); break;
            default: y = at[1] + anchor.getHeight();
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public void dismiss() {
        if (popup != null) popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private int backgroundColor = Color.DKGRAY;
        private boolean animated, dismissOnInsideTouch = true, dismissOnOutsideTouch = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** No arrow is drawn. */
        public Builder showArrow(boolean showArrow) {
            return this;
        }

        /** No overlay is drawn; a transparent one would show nothing. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            dismissOnOutsideTouch = dismiss;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
