/*
 * Shows a dialog with a vertical list of palettes from PaletteAdapter. It is dismissed either by
 * the close icon or by the adapter's click callback, so choosing a palette also closes it. Views
 * are bound in onCreate after the layout is set.
 */
package com.ralmelor.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmelor.R;
import com.ralmelor.adapters.PaletteAdapter;

public class PalettesDialog extends Dialog {


    private RelativeLayout head;
    private RelativeLayout header;
    private RecyclerView palettesList;
    private RelativeLayout footer;
    private ImageView close;
    PaletteAdapter paletteAdapter;

    private void findViews() {
        head = (RelativeLayout) findViewById(R.id.head);
        header = (RelativeLayout) findViewById(R.id.header);
        palettesList = (RecyclerView) findViewById(R.id.palettesList);
        footer = (RelativeLayout) findViewById(R.id.footer);
        close = (ImageView) findViewById(R.id.close);
        // The close icon shares the id-switching listener below. Only R.id.close acts, and any
        // other id falls through to the empty default.
        close.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;


                default:
                    break;
            }
        }
    };

    public PalettesDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_palletes);

        findViews();

         // The adapter reports a palette click through myInterface.onClick, and the dialog closes
         // in response.
         paletteAdapter = new PaletteAdapter(getContext(), new PaletteAdapter.myInterface() {
             @Override
             public void onClick() {
                 dismiss();
             }
         });
        palettesList.setAdapter(paletteAdapter);
        palettesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        palettesList.setHasFixedSize(true);
    }
}
