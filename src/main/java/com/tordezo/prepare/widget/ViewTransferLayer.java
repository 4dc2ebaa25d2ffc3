package com.tordezo.prepare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer over a screen where views are moved from one rectangle to another.
 */
public class ViewTransferLayer extends FrameLayout {

    public ViewTransferLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the view on the layer in the rectangle, and hands back its holder to move it.
     */
    public TransferHolder addTransferView(View view, int left, int top, int right, int bottom) {
        TransferHolder holder = new TransferHolder(view, left, top, right, bottom);
        addView(view, new LayoutParams(right - left, bottom - top));
        holder.applyLayout();
        return holder;
    }

    /**
     * A view on the layer and its rectangle.
     */
    public static class TransferHolder {
        private final View view;
        private int left;
        private int top;
        private int right;
        private int bottom;

        TransferHolder(View view, int left, int top, int right, int bottom) {
            this.view = view;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public View getView() {
            return view;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        /** Moves the view to its rectangle. */
        public void applyLayout() {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.width = right - left;
            params.height = bottom - top;
            params.leftMargin = left;
            params.topMargin = top;
            view.setLayoutParams(params);
        }
    }
}
