/*
 * Shows text menu items in a PopupWindow dropped below an anchor view and reports the tapped
 * item's text to a listener. The adapter wraps the item list directly, so addMenu, remove and
 * clear change what is shown once the adapter is notified. The window, list view and adapter are
 * built on the first showPopupWindow call and reused afterwards, so remove and refreshMenu need
 * that call to have happened.
 */
package com.zenlevio.tool;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenlevio.common.Utils;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuEx {

    public interface IPopupMenuItemClick {
        public void onMenuItemClick(String menutext);
    }

    private IPopupMenuItemClick menuItemClick;

    /**
     * The adapter holds this same list rather than a copy, so it must stay the same object.
     */
    final private List<String> dataArray = new ArrayList<String>();

    Context ctx;
    PopupWindow popupWindow = null;

    ListView listView;

    ArrayAdapter<String> adapter;

    /**
     * Zero means no background resource. It is applied only when the window is first built, so it
     * must be set before the first show.
     */
    int backResId;

    public PopupMenuEx(Context ctx) {
        this.ctx = ctx;
    }

    public void setOnMenuItemClick(IPopupMenuItemClick listener) {
        menuItemClick = listener;
    }

    public void addMenu(String text) {
        dataArray.add(text);

    }

    public void remove(int idx) {
        dataArray.remove(idx);
        // The height is 51 dp per item, a 50 dp row plus 1 dp; three items give 153 dp, converted
        // to pixels.
        popupWindow.setHeight(Utils.dipTopx(ctx, (50 * dataArray.size()) + dataArray.size()));
        adapter.notifyDataSetChanged();
    }

    public void clear() {
        // Neither resizes the window nor notifies the adapter, so refreshMenu is needed to update
        // a menu that is already built.
        dataArray.clear();
    }

    public void refreshMenu() {
        popupWindow.setHeight(Utils.dipTopx(ctx, (50 * dataArray.size()) + dataArray.size()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Dismisses before calling the listener, so the listener can open another window or reopen
     * this one.
     */
    protected void onMenuItemClick(String text) {
        popupWindow.dismiss();

        if (menuItemClick != null) {
            menuItemClick.onMenuItemClick(text);
        }
    }

    public void setBackGroundColorFromres(int resid) {
        backResId = resid;
    }

    public void showPopupWindow(View parent) {

        if (popupWindow == null) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.layout_menu, null);

            listView = (ListView) view.findViewById(R.id.listMenu);
            if (backResId > 0)
                listView.setBackgroundResource(backResId);

            // The width is fixed at 100 dp, and the height comes from the item count at this
            // moment; later changes need refreshMenu.
            popupWindow = new PopupWindow(view, Utils.dipTopx(ctx, 100.0F), Utils.dipTopx(ctx, (50 * dataArray.size()) + dataArray.size()));

            adapter = new ArrayAdapter<String>(ctx, R.layout.layout_popmenu_item, R.id.text1, dataArray);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String text = (String) parent.getItemAtPosition(position);

                    onMenuItemClick(text);
                }
            });
            adapter.notifyDataSetChanged();
        }


        // PopupWindow relies on a non-null background drawable to dismiss on outside touches and
        // the back key on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        Rect rect = Utils.getScreenSize(ctx);

        // An offset from the anchor's left edge that puts the popup's right edge at the screen's
        // right edge when the anchor starts at x 0; for example, a 1080 px screen and a 300 px
        // popup give 780.
        int xPos = rect.width() - popupWindow.getWidth();

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(parent, xPos, 1);
    }

}
