/*
 * Moves views across a ViewTransferLayer between two rectangles and then removes them, fading them
 * out first unless told not to. Callers can park lists of TransferItem on one shared stack with
 * push and take them back with pop, so the same items can later be run again with isBack flipped.
 * transferViews places each item's view in the layer at one rectangle and animates its bounds
 * toward the other. It then fades the view or removes it directly, and reports to a
 * TransferCallback at the points where the last item in the list starts, ends and is removed.
 */
package com.tordezo.prepare.widget;

import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ViewTransferHelper {
    /**
     * Created lazily by getInstance, so the stack it holds is shared by every caller in the
     * process.
     */
    private static ViewTransferHelper instance;

    /**
     * Each entry is one batch of items pushed together; pop hands back the most recent batch
     * first.
     */
    private Stack<List<TransferItem>> transferStack = new Stack<>();

    public static synchronized ViewTransferHelper getInstance() {
        if (instance == null) {
            instance = new ViewTransferHelper();
        }

        return instance;
    }

    public void push(List<TransferItem> items) {
        transferStack.push(items);
    }

    /**
     * Wraps a single item in a one-element list, so the stack holds only lists.
     */
    public void push(TransferItem item) {
        List<TransferItem> items = new ArrayList<>();
        items.add(item);
        transferStack.push(items);
    }

    /**
     * Returns null rather than throwing when the stack is empty, because the empty-stack exception
     * from Stack.pop is caught here.
     */
    public List<TransferItem> pop() {
        List<TransferItem> items = null;
        try {
            items = transferStack.pop();
        } catch (Exception e) {
        }

        return items;
    }

    public void transferView(ViewTransferLayer transferLayer, final TransferItem transferItem, boolean isBack, final TransferCallback callback) {
        List<TransferItem> items = new ArrayList<>();
        items.add(transferItem);
        transferViews(transferLayer, items, isBack, callback);
    }

    public void transferViews(final ViewTransferLayer transferLayer, final List<TransferItem> items, final boolean isBack, final TransferCallback callback) {
        // With no list, no layer or an empty list nothing is animated, but the callback still gets
        // start, end and removed in that order, the same sequence as a finished transfer.
        if (items == null) {
            if (callback != null) {
                callback.onTransferStart();
                callback.onTransferEnd();
                callback.onViewsRemoved();
            }
            return;
        }
        if (transferLayer == null) {
            if (callback != null) {
                callback.onTransferStart();
                callback.onTransferEnd();
                callback.onViewsRemoved();
            }
            return;
        }
        if (items.size() <= 0) {
            if (callback != null) {
                callback.onTransferStart();
                callback.onTransferEnd();
                callback.onViewsRemoved();
            }
            return;
        }

        for (final TransferItem item : items) {
            // With isBack the view is placed at the start rectangle and moves toward the end
            // rectangle; otherwise it is placed at the end rectangle and moves toward the start.
            final ViewTransferLayer.TransferHolder target = transferLayer.addTransferView(item.view, isBack ? item.startLeft : item.endLeft, isBack ? item.startTop : item.endTop, isBack ? item.startRight : item.endRight, isBack ? item.startBottom
                    : item.endBottom);
            // Values run from 1 to 100 and are divided by 100 into a progress fraction, so the
            // last frame has progress 1.0 and lands exactly on the destination.
            final ValueAnimator animator = ValueAnimator.ofInt(1, 100);
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private IntEvaluator evaluator = new IntEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (Integer) animation.getAnimatedValue() / 100f;
                    // The from-value is the holder's current edge, read again each frame, so each
                    // frame covers that fraction of the distance still left. Example: left at 0
                    // heading to 100, progress 0.5 gives 50, and a later frame at 0.6 gives 50 +
                    // 0.6 × 50 = 80.
                    Integer left = evaluator.evaluate(progress, target.getLeft(), isBack ? item.endLeft : item.startLeft);
                    Integer top = evaluator.evaluate(progress, target.getTop(), isBack ? item.endTop : item.startTop);
                    Integer right = evaluator.evaluate(progress, target.getRight(), isBack ? item.endRight : item.startRight);
                    Integer bottom = evaluator.evaluate(progress, target.getBottom(), isBack ? item.endBottom : item.startBottom);

                    target.setTop(top);
                    target.setLeft(left);
                    target.setRight(right);
                    target.setBottom(bottom);
                    target.applyLayout();
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animator.removeAllUpdateListeners();

                    if (item.fade) {
                        // Fades alpha from 1 to 0 at a constant rate over fadeDuration, and
                        // removes the view from the layer only after that.
                        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(target.getView(), "alpha", 1f, 0f);
                        fadeAnim.setDuration(item.fadeDuration);
                        fadeAnim.setInterpolator(new LinearInterpolator());
                        fadeAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                transferLayer.removeView(target.getView());

                                // Callbacks follow the last item by identity, not all items
                                // finishing. With unequal durations an earlier item may still be
                                // moving, and an instance listed twice fires them at each
                                // occurrence.
                                if (callback != null && item == items.get(items.size() - 1)) {
                                    callback.onViewsRemoved();
                                }
                            }
                        });
                        fadeAnim.start();
                    } else {
                        transferLayer.removeView(target.getView());

                        if (callback != null && item == items.get(items.size() - 1)) {
                            callback.onViewsRemoved();
                        }
                    }

                    // With fade, onTransferEnd comes before onViewsRemoved because the fade has
                    // only just started; without fade the view is removed first.
                    if (callback != null && item == items.get(items.size() - 1)) {
                        callback.onTransferEnd();
                    }
                }
            });
            animator.setDuration(item.duration).start();

            // Fires after the last item's animator has started, when every view in the batch is
            // already in the layer.
            if (callback != null && item == items.get(items.size() - 1)) {
                callback.onTransferStart();
            }
        }
    }

    public static class TransferItem {
        private View view;
        private int startLeft;
        private int startTop;
        private int startRight;
        private int startBottom;
        private int endLeft;
        private int endTop;
        private int endRight;
        private int endBottom;
        /**
         * Defaults are a fade, a 200 ms move and a 100 ms fade, in milliseconds as
         * Animator.setDuration takes them.
         */
        private boolean fade = true;
        private int duration = 200;
        private int fadeDuration = 100;

        public TransferItem(View view, int startLeft, int startTop, int startRight, int startBottom, int endLeft, int endTop, int endRight, int endBottom) {
            this.view = view;
            this.startLeft = startLeft;
            this.startTop = startTop;
            this.startRight = startRight;
            this.startBottom = startBottom;
            this.endLeft = endLeft;
            this.endTop = endTop;
            this.endRight = endRight;
            this.endBottom = endBottom;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
        }

        public void setFade(boolean fade) {
            this.fade = fade;
        }

    }

    public interface TransferCallback {
        void onTransferStart();

        void onTransferEnd();

        void onViewsRemoved();
    }
}
