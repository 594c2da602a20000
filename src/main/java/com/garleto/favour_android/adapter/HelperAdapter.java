/*
 * Shows a ranked list of helpers and numbers each row from 1 by its position. When mine is true,
 * each row also gets a call action, a link to the helper's profile, and award and reject buttons;
 * their clicks change the row's views and hand the helper's uid to the hosting activity. When mine
 * is false, those controls are hidden. The context is cast to PermissionHandlerActivity for the
 * call permission and to PostDetailHelperActivity for award and reject, so those actions need an
 * activity of the matching type. The list passed in is used directly, and add and remove edit it
 * and notify the adapter.
 */
package com.garleto.favour_android.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleto.favour_android.PostDetailHelperActivity;
import com.garleto.favour_android.ProfileSettingsActivity;
import com.garleto.favour_android.R;
import com.garleto.favour_android.customViews.FavourUserImageView;
import com.garleto.favour_android.models.Helper;

import ir.galbevel.android.advancedPermissionsHandler.PermissionHandlerActivity;

import java.util.ArrayList;

public class HelperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Turns on the owner-only controls (call, profile link, award and reject) in every row.
     */
    private boolean mine;
    private Context context;
    /**
     * This is the caller's list itself, so any change made to it outside add and remove needs its
     * own adapter notification.
     */
    private ArrayList<Helper> helpers;

    public HelperAdapter(Context mContext, ArrayList<Helper> helpers, boolean mine) {
        this.context = mContext;
        this.helpers = helpers;
        this.mine = mine;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // viewType is ignored, so every row uses the item_helper layout.
        return createViewHolder(viewGroup, inflater);
    }

    @NonNull
    private RecyclerView.ViewHolder createViewHolder(ViewGroup group, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_helper, group, false);
        return new HelperVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Helper helper = helpers.get(position);
        final HelperVH vh = (HelperVH) holder;
        // The rank shown comes from the adapter position, for example the third row shows "#3".
        vh.priorityView.setText("#"+(position+1));
        vh.authorView.setText(helper.username);
        vh.profileImageView.setImageUrl(helper.image_url);

        if (mine) {
            vh.callView.setVisibility(View.VISIBLE);
            vh.buttonsLayout.setVisibility(View.VISIBLE);

            // Opens ProfileSettingsActivity in view-only mode for this helper's uid.
            vh.profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfileSettingsActivity.class);
                    intent.putExtra("isViewOnly", true);
                    intent.putExtra("userUID", helper.uid);
                    context.startActivity(intent);
                }
            });

            vh.callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] permissions = {Manifest.permission.CALL_PHONE};
                    // The intent is built before the permission check so that both the
                    // already-granted path and the later permission callback start the same call
                    // to helper.phone.
                    final Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:"+helper.phone));

                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(intent);
                    } else {
                        ((PermissionHandlerActivity) context).askForPermission(permissions,
                                "Requesting call to " + helper.username, false, new
                                        PermissionHandlerActivity.PermissionCallBack() {
                            @Override
                            public void onPermissionsGranted() {
                                // Permission is checked again inside the callback because an
                                // ACTION_CALL intent needs CALL_PHONE to be granted at the moment
                                // it is started.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                                        PackageManager.PERMISSION_GRANTED) {
                                    context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onPermissionsDenied(String[] deniedPermissions) { }
                        });
                    }
                }
            });

            // The status comparison ignores case, and helper.status must be non-null because
            // equalsIgnoreCase is called on it. A final status disables both buttons, shows its own
            // and hides the opposite one.
            if (helper.status.equalsIgnoreCase("Awarded")) {
                vh.awardButton.setText("awarded");
                vh.awardButton.setVisibility(View.VISIBLE);
                vh.rejectButton.setVisibility(View.GONE);
                // Both buttons are disabled so a decision that has already been made cannot be
                // clicked again.
                vh.awardButton.setEnabled(false);
                vh.rejectButton.setEnabled(false);
            } else if (helper.status.equalsIgnoreCase("Rejected")) {
                vh.rejectButton.setText("rejected");
                vh.rejectButton.setVisibility(View.VISIBLE);
                vh.awardButton.setVisibility(View.GONE);
                vh.awardButton.setEnabled(false);
                vh.rejectButton.setEnabled(false);
            } else {
                // Buttons are reset explicitly because a recycled holder may come from a row
                // that was already awarded or rejected.
                vh.awardButton.setText("Award");
                vh.rejectButton.setText("Reject");
                vh.awardButton.setVisibility(View.VISIBLE);
                vh.rejectButton.setVisibility(View.VISIBLE);
                vh.awardButton.setEnabled(true);
                vh.rejectButton.setEnabled(true);
                // A click changes only this row's views right away, hiding the other button, and
                // then passes the uid to the activity through award or reject. helper.status is
                // not changed here.
                vh.awardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vh.awardButton.setText("awarded");
                        vh.rejectButton.setVisibility(View.GONE);
                        award(helper.uid);
                    }
                });
                vh.rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vh.rejectButton.setText("rejected");
                        vh.awardButton.setVisibility(View.GONE);
                        reject(helper.uid);
                    }
                });
            }
        } else {
            // INVISIBLE keeps the call icon's space in the layout, while GONE removes the button
            // row entirely.
            vh.callView.setVisibility(View.INVISIBLE);
            vh.buttonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * context must be a PostDetailHelperActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    private void reject(String uid) {
        ((PostDetailHelperActivity) context).rejectUser(uid);
    }

    private void award(String uid) {
        ((PostDetailHelperActivity) context).awardFavour(uid);
    }

    @Override
    public int getItemCount() {
        return helpers.size();
    }

    /**
     * Appends at the end and notifies only the new last position.
     */
    public void add(Helper helper) {
        helpers.add(helper);
        notifyItemInserted(helpers.size()-1);
    }

    public void remove(Helper r){
        // indexOf finds the first entry equal to r. A helper that is not in the list gives -1, and
        // then nothing changes.
        int position = helpers.indexOf(r);
        if(position > -1){
            helpers.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Helper getItem(int position){
        return helpers.get(position);
    }

    /**
     * Holds the row's views, which are looked up once when the holder is created.
     */
    protected class HelperVH extends RecyclerView.ViewHolder {
        private TextView priorityView;
        private TextView authorView;
        private ImageView callView;
        private Button awardButton;
        private Button rejectButton;
        private LinearLayout buttonsLayout;
        private FavourUserImageView profileImageView;

        public HelperVH(View itemView) {
            super(itemView);

            priorityView = itemView.findViewById(R.id.user_priority);
            authorView = itemView.findViewById(R.id.post_author);
            callView = itemView.findViewById(R.id.ivCall);
            awardButton = itemView.findViewById(R.id.btn_award);
            rejectButton = itemView.findViewById(R.id.btn_reject);
            buttonsLayout = itemView.findViewById(R.id.ll_buttons);
            profileImageView = itemView.findViewById(R.id.profile_image);
        }
    }
}
