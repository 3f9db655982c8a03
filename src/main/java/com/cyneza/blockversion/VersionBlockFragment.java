/*
 * Shows a non-cancelable alert built from the fragment's data string, in the form message#url, and
 * its one button passes the URL to the app's navigation. The three layout getters return the same
 * layout for phone and both tablet orientations, and the init and async load hooks do nothing.
 */
package com.cyneza.blockversion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cyneza.managers.ApplicationManager;
import com.cyneza.utils.LayoutFragment;

import es.veldevik.gh14.R;

import java.util.HashMap;

public class VersionBlockFragment extends LayoutFragment {
    @Override
    public int getResourceLayoutMobile() {
        return R.layout.common_version_block;
    }
    
    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.common_version_block;
    }
    
    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.common_version_block;
    }

    @Override
    public void _init() {

    }
    
    @Override
    public void _drawLayout(View layout) {
        // With data "Update now#abc" the message is "Update now" and the url is "abc"; with no "#"
        // the whole string becomes the message and the url is null.
        String[] datas_splitted = datas.split("#");
        if(datas_splitted == null || (datas_splitted[0] == null && datas_splitted[1] == null)){
            return;
        } else {
            final String url = datas_splitted.length > 1 ? datas_splitted[1] : null;
            String message = datas_splitted[0];
            // The dialog is built on the main activity from ApplicationManager rather than on this
            // fragment's own context.
            AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationManager.getInstance().getMainActivity());
            builder.setMessage(message)
                    .setTitle(R.string.version_block_alert)
                    .setPositiveButton(R.string.version_block_go_store, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            HashMap<String, String> extraData = new HashMap<String, String>();
                            // The url goes under key DATA to navigate with destination "0"; it may
                            // be null when the data had no "#".
                            extraData.put("DATA", url);
                            ApplicationManager.getInstance().navigate("0", extraData);
                        }
                    });
            // Not cancelable, so a back press or an outside tap cannot dismiss it and the button
            // is the only way out.
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return;
        }
    }

	@Override
    public boolean isFragmentBelowMenu() {
        return false;
    }
	
    @Override
    public void _asyncLoad() {
        
    }
}
