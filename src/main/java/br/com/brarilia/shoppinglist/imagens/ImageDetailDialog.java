/*
 * Shows one image search result in a dialog: its thumbnail, a link built from its context and
 * display links, an "add photo" button and a cancel button. The host activity must implement
 * DialogListener, and the item must be set with setItem before the dialog is shown, or be restored
 * from saved state. Picasso loads the thumbnail into a Target that stores the bitmap and marks the
 * dialog loaded. Only after that does tapping the image open the detail activity with request code
 * 2. If that activity returns OK, the bitmap may be replaced by the returned bytes and the
 * listener's positive callback runs.
 */
package br.com.brarilia.shoppinglist.imagens;

import imagedb.SearchResultItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import app.ui2.AppUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageDetailDialog extends DialogFragment {
	
	public interface DialogListener {
		public void onDialogNegative(ImageDetailDialog dialog);
		public void onDialogPositive(ImageDetailDialog dialog);
	}
	
	/**
	 * Assigned in onAttach from the host activity and used for every positive or negative outcome.
	 */
	private DialogListener listener;
    /**
     * Holds the loaded thumbnail, or the decoded image returned by the detail activity, whichever
     * came last.
     */
    private Bitmap bitmap;
    private SearchResultItem item;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the anonymous target
     * alive until the load finishes.
     */
    private Target thumbnailTarget;
    /**
     * Set to false whenever the dialog is built and to true when the thumbnail arrives; it gates
     * the image click.
     */
    private boolean loaded;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public SearchResultItem getItem() {
        return item;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setItem(SearchResultItem item) {
        this.item = item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 2 is the one used when the image click starts the detail activity.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // With no BITMAP extra the thumbnail already stored is kept, and the positive
                    // callback still runs.
                    if(data.hasExtra("BITMAP")) {
                        byte[] image = data.getByteArrayExtra("BITMAP");
                        setBitmap(AppUtils.decodeBitmap(image));
                    }

                    listener.onDialogPositive(this);
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			listener = (DialogListener) activity;
		} catch(ClassCastException e) {
			// Rethrown with a message naming the activity, so a host that lacks the interface
			// fails as soon as the fragment is attached.
			throw new ClassCastException(activity.toString() + " must implement DialogListener");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view;

        // Reset so that taps are ignored until this dialog instance has its own thumbnail loaded.
        setLoaded(false);

        // After recreation the item comes back from the serialized bytes written in
        // onSaveInstanceState; on first creation it must already have been set.
        if (savedInstanceState != null) {
            setItem((SearchResultItem) AppUtils.deserialize(savedInstanceState.getByteArray("ITEM")));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		view = inflater.inflate(R.layout.image_detail_layout, null);
		builder.setView(view);

		final ImageView imageView = view.findViewById(R.id.mapa_url);
		TextView linkView = view.findViewById(R.id.link_url);
        // The context link becomes the href and the display link becomes the visible text.
        String html = "<a href=\"" + getItem().getContextLink() + "\">" + getItem().getDisplayLink() + "</a>";
        linkView.setText(Html.fromHtml(html));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoaded()) {
                    Intent detailIntent = new Intent(getActivity(), InternetImageSearchDetailActivity.class);

                    detailIntent.putExtra("TITLE", getItem().getTitle());
                    detailIntent.putExtra("THUMBNAIL_LINK", getItem().getThumbnailLink());
                    detailIntent.putExtra("DISPLAY_LINK", getItem().getDisplayLink());
                    detailIntent.putExtra("IMAGE_LINK", getItem().getImageLink());
                    detailIntent.putExtra("CONTEXT_LINK", getItem().getContextLink());
                    startActivityForResult(detailIntent, 2);
                }
            }
        });

        // Success is the only case that changes the view or sets loaded; on failure the image
        // stays untappable.
        Picasso.with(getActivity()).load(this.getItem().getThumbnailLink()).placeholder(R.drawable.default_image).error(R.drawable.default_image).tag(getActivity()).into(thumbnailTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
                imageView.setImageBitmap(bitmap);
                setBitmap(bitmap);
                setLoaded(true);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }
        });

		builder.setTitle(getString(R.string.imagens));
		
		// A null listener here, because the real positive handler is attached in onShow below.
		builder.setPositiveButton(getResources().getString(R.string.addfoto), null).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onDialogNegative(ImageDetailDialog.this);
			}
		});
		
		final AlertDialog dialog = builder.create();
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(DialogInterface dialogInterface) {
		        Button b = ((AlertDialog)dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
		        // Replacing the button's click listener after show means a tap calls the listener
		        // without dismissing the dialog.
		        b.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		            	listener.onDialogPositive(ImageDetailDialog.this);
		            }
		        });
		    }
		});

		return dialog;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The item is stored as serialized bytes under the same ITEM key that onCreateDialog reads
        // back.
        outState.putByteArray("ITEM", AppUtils.serialize(getItem()));
        super.onSaveInstanceState(outState);
    }
}
