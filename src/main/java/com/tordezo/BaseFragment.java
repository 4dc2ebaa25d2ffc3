/*
 * Gives every fragment its layout, a null-safe view lookup and a toast that is skipped once the
 * fragment has left its activity. onCreateView inflates getLayoutResId() unless it is 0, and
 * onViewCreated then rebuilds viewBinder from the new view, so the empty and error helpers only
 * reach views after that point.
 */
package com.tordezo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tordezo.tool.R;

/**
 * Base of the app's fragments. A fragment may name its layout with getLayoutResId() or inflate
 * its own; viewBinder then holds the layout's shared views: empty_view, error_view (the network
 * error page) and button_retry, each optional.
 */
public class BaseFragment extends Fragment {
    /**
     * Built with no root at first, so its show and hide calls do nothing until onViewCreated
     * replaces it.
     */
    protected ViewBinder viewBinder = new ViewBinder(null);

    public int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With 0 the base Fragment view is used, which lets a subclass inflate its own layout
        // instead.
        return getLayoutResId() == 0 ? super.onCreateView(inflater, container, savedInstanceState)
                : inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt on each new view so the helpers never point at views from an earlier, destroyed
        // layout.
        viewBinder = new ViewBinder(view);
    }

    public View findView(int id) {
        // Null before the view is created or after it is destroyed, as well as when the id is
        // absent.
        return getView() == null ? null : getView().findViewById(id);
    }

    public void showToast(String message) {
        // A detached fragment has no activity to show the toast in, so the message is dropped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public static class ViewBinder {
        public final View emptyView;
        public final View networkErrorView;
        public final View retryButton;

        ViewBinder(View root) {
            emptyView = root == null ? null : root.findViewById(R.id.empty_view);
            networkErrorView = root == null ? null : root.findViewById(R.id.error_view);
            retryButton = root == null ? null : root.findViewById(R.id.button_retry);
        }

        public void showEmptyView() {
            setVisible(emptyView, true);
        }

        public void hideEmptyView() {
            setVisible(emptyView, false);
        }

        /** Shows the network error page; false when the layout has none. */
        public boolean showNetworkError() {
            // Callers can use the false result to choose another way to report the error.
            return setVisible(networkErrorView, true);
        }

        public void hideErrorView() {
            setVisible(networkErrorView, false);
        }

        /**
         * A missing view is skipped and reported as false. Hiding uses GONE, so the hidden view
         * takes no room in the layout.
         */
        private static boolean setVisible(View view, boolean visible) {
            if (view == null) {
                return false;
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return true;
        }
    }
}
