/*
 * Fills a grid of selectable image cards, each showing either a file picked from device storage or
 * a drawable bundled with the app. onBindViewHolder first hands the item to its holder's bind,
 * which applies the selection state and sets the click handler, and then loads the picture.
 * Storage items go from their URI string to a file path through getPath and getDataColumn and are
 * then decoded; bundled items are looked up with getImageId and filtered by the current user's
 * gender. The selected position is held in the adapter field checkedPosition, which every holder
 * reads and writes; a click stores the new position and reports the item through the
 * OnItemClickListener given to the constructor.
 */
package com.fenlator.JustPlay.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.PickUp.AppUser;
import com.fenlator.JustPlay.PickUp.CurrentUserDataCache;
import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.callback.OnItemClickListener;
import com.fenlator.JustPlay.models.ResourceImageModel;

import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.selectImageViewHolder> {
    List<ResourceImageModel> list;
    Context context;
    /**
     * Adapter position of the chosen card, or -1 until a card is clicked; every holder's bind
     * compares its own position with it to decide its selected state.
     */
    private int checkedPosition = -1;
    private final OnItemClickListener listener;

    /**
     * The cache is fetched once, when the adapter is built, but the user is read from it on each
     * bind, so the gender filter follows whichever user is current at bind time.
     */
    private CurrentUserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();

    public ImageGalleryAdapter(List<ResourceImageModel> list, Context context, OnItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public selectImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_card, parent, false);
        return new selectImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageGalleryAdapter.selectImageViewHolder holder, final int position) {
        // bind runs before the image is loaded, so the selection state and the click handler are
        // set even when no image ends up shown.
        holder.bind(list.get(position), listener);
        AppUser currentUser = currentUserDataCache.getCurrentUser();
        // Cleared first, so a recycled holder that gets no image below shows nothing rather than
        // the image of the item it held before.
        holder.iwImage.setImageDrawable(null);
        if (list.get(position).isStorage()) {
            // Storage items hold a URI string that is turned into a file path and decoded in full
            // on every bind; when decodeFile returns null, the else branch below runs.
            Bitmap myBitmap = BitmapFactory.decodeFile(getPath(context, Uri.parse(list.get(position).getResourceImageName())));
            if (myBitmap != null) {
                holder.iwImage.setImageBitmap(myBitmap);

            } else {
                // The toast appears on every bind of such an item, so it shows again each time the
                // card scrolls back into view.
                Toast.makeText(context, R.string.cant_select, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A user with no gender sees every bundled image, "male" sees only items with gender
            // 1, and "female" sees only items with gender 0. Any other pair keeps the blank set
            // above, e.g. a male user and an item with gender 0 gives an empty card that can still
            // be clicked.
            String userGender = currentUser.getGender();
            if (userGender == null) {
                holder.iwImage.setImageResource(getImageId(context, list.get(position).getResourceImageName()));
            } else if (userGender.equals("male")) {
                if (list.get(position).getGender() == 1) {
                    holder.iwImage.setImageResource(getImageId(context, list.get(position).getResourceImageName()));
                }
            } else if (userGender.equals("female")) {
                if (list.get(position).getGender() == 0) {
                    holder.iwImage.setImageResource(getImageId(context, list.get(position).getResourceImageName()));
                }
            }
        }
    }

    /**
     * Turns a content or file URI into a filesystem path, or returns null when no branch applies.
     */
    public static String getPath(Context context, Uri uri ) {
        // Uri is different in versions after KITKAT (Android 4.4), we need to
        // deal with different Uris.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ("" + uri).contains("media.documents")) {
            // A documents URI ends in a segment such as "image%3A42", where %3A is an encoded
            // colon. Splitting it gives type "image" and id "42", and that id is then matched
            // against _id in the external images table.
            String[] uris = ("" + uri).split("/");
            String data =   uris[uris.length-1];
            String codes[] = data.split("%3A");
            String id = codes[1];
            String type = codes[0];
            Uri uri1 = null;

            if ("image".equals(type)) {
                uri1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {

            } else if ("audio".equals(type)) {

            }
            return getDataColumn(context, uri1, "_id=?", new String[]{codes[1]});
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns the _data column of the first row that matches the selection, or null when the query
     * gives no cursor or no rows. The cursor is closed in finally, so it is also closed when
     * reading throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = { column };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * Looks up a drawable by name in this app's own package; getIdentifier returns 0 when no
     * drawable has that name.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class selectImageViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView iwImage;
        RelativeLayout cView;

        /**
         * Finds the image and the container whose selected state marks the chosen card in the
         * img_card layout.
         */
        selectImageViewHolder(View itemView) {
            super(itemView);
            iwImage = itemView.findViewById(R.id.iwImage);
            cView = itemView.findViewById(R.id.cView);
        }

        public void bind(final ResourceImageModel item, final OnItemClickListener listener) {

            // With -1 nothing has been chosen yet, so every card shows as unselected.
            if (checkedPosition == -1) {
                cView.setSelected(false);
            } else {
                // The chosen card reports its item to the listener again each time it is rebound,
                // so the listener can receive the same item more than once.
                if (checkedPosition == getAdapterPosition()) {
                    listener.onItemClick(item);
                    cView.setSelected(true);
                } else {

                    cView.setSelected(false);
                }
            }
            iwImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicking the card that is already chosen does nothing. Otherwise the old
                    // card is rebound, so its bind clears its selection; then the new position is
                    // stored, and this card is marked at once rather than waiting for a rebind.
                    if (checkedPosition != getAdapterPosition()) {
                        notifyItemChanged(checkedPosition);
                        checkedPosition = getAdapterPosition();
                        listener.onItemClick(item);
                        cView.setSelected(true);
                    }
                }
            });
        }

    }
}
