/*
 * Shows a fragment whose content is the inherited datas text in the application message layout,
 * together with the panel title and the navigation bar.
 */
package com.cyneza.messages;

import android.view.View;
import android.widget.TextView;

import com.cyneza.utils.FontStyles;
import com.cyneza.utils.LayoutFragment;

import es.veldevik.gh14.R;

public class BlockMessageFragment extends LayoutFragment {

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the navigation bar is shown again whenever the fragment
        // returns.
        showNavigationBar();
    }

    @Override
    public void onOrientationChange(int orientation, int previousOrientation) {
        // do nothing
    }

    @Override
    public void _init() {
        // do nothing
    }

    @Override
    public int getResourceLayout() {
        return R.layout.common_application_message;
    }

    @Override
    public void showContent() {
        showPanelTitle();
        // getView() is null until the fragment's view exists, and in that case _drawLayout does
        // nothing.
        _drawLayout(getView());
    }

    @Override
    public void _drawLayout(final View view) {

        if(view == null) {
            return;
        }

        final TextView subtitleTextView = view.findViewById(R.id.common_application_message_text);

        if(subtitleTextView == null){
            return;
        }

        subtitleTextView.setText(datas);

        FontStyles.caption1(getContext(), subtitleTextView, FontStyles.FontType.REGULAR);
    }

    @Override
    public void _asyncLoad(){
        // do nothing
    }
}
