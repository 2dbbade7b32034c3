/*
 * Shows a list of image styles as selectable rows and reports taps to the edit screen through
 * EditActions. On construction it reads a saved prompt flag and starts an asynchronous Firebase
 * Remote Config fetch; if the flag is still 0, the fetch can switch on a dialog for rows 4 to 9
 * that opens the app's store page. Each bind decides between three paths: a locked row for a
 * non-premium user requests an unlock, an open row in the prompt range shows the dialog, and any
 * other row becomes the single selected row. The selection is held as one adapter position.
 */
package com.priterix.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.priterix.di.ImageLoader;
import com.priterix.di.ImageProcessor;
import com.priterix.edit.callbacks.EditActions;
import com.priterix.inapp.PurchaseManager;
import com.priterix.photoglitch.R;

import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter {


    private List<StyleItem> styles;
    private ImageLoader imageLoader;
    private EditActions editActions;
    /**
     * Adapter position of the highlighted row, or -1 before anything is picked. Only selectStyle
     * changes it, and onBindViewHolder compares each row against it to draw the border.
     */
    private int selectedPosition;
    private final PurchaseManager purchaseManager;
    Context context;
    /**
     * A value of 1 turns on the store dialog for rows 4 to 9. It is filled in from remote config
     * only while promptStatus is 0, and is reset to 0 after the user presses OK.
     */
    int promptMode =0;
    String promptTitle="";
    String promptDescription="";
    SharedPreferences prefs;

    private FirebaseRemoteConfig remoteConfig;
    /**
     * Saved flag, read once in the constructor. It becomes 1 once OK has been pressed, so adapters
     * built later never load the remote prompt values.
     */
    private  int promptStatus=0;

    public StyleAdapter(Context context, List<StyleItem> styles, ImageProcessor imageProcessor, EditActions editActions, PurchaseManager purchaseManager) {
        this.styles = styles;
        this.imageLoader = imageProcessor.getLoader();
        this.editActions = editActions;
        this.selectedPosition = -1;
        this.purchaseManager = purchaseManager;
        this.context=context;
        prefs=context.getSharedPreferences("com.priterix.glitch2", Context.MODE_PRIVATE);
        promptStatus=prefs.getInt("com.priterix.glitch2.prompt",0);

        // Firebase must be initialized before getInstance below can return a usable Remote Config
        // instance.
        FirebaseApp.initializeApp(context);

        // Get Remote Config instance.
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Remote Config settings with developer mode disabled.
        FirebaseRemoteConfigSettings remoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(false)
                        .build();
        remoteConfig.setConfigSettings(remoteConfigSettings);

        // Now fetch remote config values from the server.
        // Cache expiration in seconds.
        long cacheExpiration = 5;
        // The fetch result arrives later on the listener. Until then promptMode stays 0, so taps
        // made before it completes select normally.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values only become visible to getLong and getString after
                            // they are activated.
                            remoteConfig.activateFetched();
                            if (promptStatus==0) {
                                promptMode = (int) remoteConfig.getLong("filter_prompt_android");
                                promptTitle = remoteConfig.getString("title_prompt_android");
                                promptDescription = remoteConfig.getString("description_prompt_android");
                            }
                             Log.d("pesano","showing remote=" + promptMode+","+promptStatus);
                        }
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.style_item_view, parent, false);
        return new StyleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        StyleItem styleItem = styles.get(position);

        final StyleViewHolder holder = (StyleViewHolder) viewHolder;

        holder.bind(styleItem, imageLoader, position == selectedPosition);

        // Listeners are replaced on every bind because holders are recycled between rows. A row
        // that was locked before may be reused for an open one, so both the lock icon and the
        // listener must be reset here.
        if (styleItem.isLocked() && !purchaseManager.isPremium()) {
            holder.effectLock.setVisibility(View.VISIBLE);
            holder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("pesan", "Locked!!!!!! " + viewHolder.getAdapterPosition());
                    requestUnlock();
                }
            });
        } else {
            holder.effectLock.setVisibility(View.GONE);
            holder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("pesan", "Selected " + viewHolder.getAdapterPosition());
                    // The position is read at click time instead of being captured at bind time,
                    // because rows can move. For example, with promptMode 1, a tap on row 6 shows
                    // the dialog and does not select the row; Cancel only dismisses the dialog.
                    if (promptMode==1 && viewHolder.getAdapterPosition()>=4 && viewHolder.getAdapterPosition()<=9) {
                        final AlertDialog dialog = new AlertDialog.Builder(context).create();
                        dialog.setTitle(promptTitle);
                        dialog.setMessage(promptDescription);
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        di.dismiss();
                                    }
                                }
                        );
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    // Tries the market: scheme first. If no installed app handles
                                    // it, the ActivityNotFoundException falls back to the store
                                    // web page.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                // The saved 1 stops later adapters from loading the prompt, and
                                // clearing promptMode stops this adapter from prompting again
                                // right away.
                                prefs.edit().putInt("com.priterix.glitch2.prompt",1).apply();
                                promptMode=0;
                            }
                        });

                        // The button colours are set in onShow because getButton only returns the
                        // buttons once the dialog has been created and shown.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                        .setTextColor(Color.BLACK);
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                        .setTextColor(Color.BLACK);
                            }
                        });
                        dialog.show();
                    } else {
                        // A tap on the row that is already selected does nothing, so the callback
                        // is not fired twice for the same style.
                        if (viewHolder.getAdapterPosition() != selectedPosition) selectStyle(viewHolder.getAdapterPosition());
                    }
                }
            });
        }
    }

    private void requestUnlock() {
        editActions.onUnlockRequested();
    }

    /**
     * Both the old and the new row are rebound so that bind receives the updated selected flag,
     * and only then is the chosen style reported.
     */
    private void selectStyle(int position) {
        int prevSelected = selectedPosition;
        selectedPosition = position;

        // Redraw (un)selected items to update border
        notifyItemChanged(prevSelected);
        notifyItemChanged(position);

        editActions.onStyleSelected(styles.get(position));
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }
}
