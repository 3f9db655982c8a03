/*
 * Drives a bottom-sheet menu that opens and closes only through code. The constructor looks up its
 * views, attaches a LockDragBottomSheetBehavior and wires the user, close and more-apps buttons
 * and the list. Row taps travel from MenuHolder through MenuRecyclerAdapter to
 * onRecyclerItemClick, which tells the outside listener and then collapses the sheet. open and
 * close switch the behavior between expanded and collapsed, and close also scrolls back to the
 * first row.
 */
package com.cyneza.menu;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.cyneza.beans.MenuItem;
import com.cyneza.managers.Constants;
import com.cyneza.settings.Configuration;

import es.veldevik.gh14.R;

import java.util.List;

public class MenuSheet implements MenuRecyclerAdapter.OnRecyclerViewClickListener {

    private BottomSheetBehavior bottomSheetBehavior;
    private OnMenuSheetItemClickListener listener;
    private MenuRecyclerAdapter recyclerAdapter;
    private RelativeLayout bottomSheetView;
    private RecyclerView recyclerView;
    private Button userButton;
    private ImageView moreAppsView;
    private View closeButtonClickArea;

    public void setOnMenuSheetItemClickListener(OnMenuSheetItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The passed layout must contain all five views, because each setup step below uses them.
     */
    public MenuSheet(RelativeLayout view) {
        bottomSheetView = view.findViewById(R.id.bottom_sheet);
        userButton = view.findViewById(R.id.user_button);
        closeButtonClickArea = view.findViewById(R.id.close_button_click_area);
        recyclerView = view.findViewById(R.id.recycler_menu);
        moreAppsView = view.findViewById(R.id.more_apps_button);


        setupBottomSheetBehavior();
        setupUserButton();
        setupCloseButton();
        setupMoreAppsView();
        setupRecyclerView(view.getContext());
    }

    private void setupBottomSheetBehavior() {
        bottomSheetBehavior = new LockDragBottomSheetBehavior();

        // The cast requires the bottom sheet's parent to be a CoordinatorLayout; otherwise it
        // throws ClassCastException.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheetView.getLayoutParams();
        layoutParams.setBehavior(bottomSheetBehavior);
        // Asks for a new layout pass so the newly attached behavior positions the sheet.
        bottomSheetView.requestLayout();
    }

    private void setupMoreAppsView() {
        moreAppsView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreAppsClick();
                }
            }
        });
    }

    private void setupUserButton() {
        userButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserProfileClick();
                }
            }
        });
    }

    private void setupRecyclerView(Context context) {
        recyclerAdapter = new MenuRecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tells RecyclerView that adapter content changes don't change its own size, so it can
        // skip re-measuring.
        recyclerView.setHasFixedSize(true);

        recyclerAdapter.setOnRecyclerViewClickListener(this);
    }

    private void setupCloseButton() {
        closeButtonClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through close so the list also scrolls back to the top.
                MenuSheet.this.close();
            }
        });
    }

    public void open() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void close() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Resets the list so the next open starts at the first entry.
        recyclerView.scrollToPosition(0);
    }

    public void appendMenuItems(List<MenuItem> items) {
        // Test live entry prepended to the menu of test (not release) builds
        MenuItem prueba = new MenuItem();
        prueba.navigationId = "9999";
        prueba.name = "Directo Pruebas";
        prueba.additionalDatas = "https://api.example/1.0.0/get?oid=meltenex_api&eid=/api/cms/mitele/videos/MDSVST20191211_0006/config/final.json?platform=mtweb";
        prueba.layoutId = Constants.LAYOUT_ID_LIVE;
        prueba.active = true;
        // Inserts at index 0 of the caller's list, so that list must allow insertion, and a second
        // call with the same list adds the entry again; release builds leave the list unchanged.
        if (!Configuration.getInstance().isReleaseVersion()) items.add(0, prueba);

        // The adapter keeps this same list object.
        recyclerAdapter.appendData(items);
    }

    public void activeUserProfile(boolean active){
        // GONE removes the button from the layout instead of leaving blank space.
        int status = active? View.VISIBLE : View.GONE;
        userButton.setVisibility(status);
    }

    @Override
    public void onRecyclerItemClick(MenuItem menuItem) {
        // The listener is told first, and the sheet collapses whether or not a listener is set.
        if (listener != null) {
            listener.onMenuSheetItemClick(menuItem);
        }
        close();
    }

    /**
     * Receives the sheet's three kinds of taps: a menu entry, the user button and the more-apps
     * button.
     */
    public interface OnMenuSheetItemClickListener {
        void onMenuSheetItemClick(MenuItem menuItem);
        void onUserProfileClick();
        void onMoreAppsClick();
    }
}
