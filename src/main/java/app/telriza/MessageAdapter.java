/*
 * Feeds a list view with MessageItem rows of two kinds, chosen by each item's type. Type 0 rows
 * use a header layout and get no data bound to them. Type 1 rows show sender name, text, invite
 * message and a relative date, and are styled by read state. The adapter reads the list it was
 * given in place, so later changes to that list appear on the next redraw.
 */
package app.telriza;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List items;

    public MessageAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return (MessageItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (items.size() > 0) {
            return ((MessageItem) items.get(position)).getId();
        } else {
            return 0;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((MessageItem) getItem(position)).getType();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        MessageItem currentMessage = (MessageItem) getItem(position);
        // A recycled view is reused as is; the list view passes only views of the same type, so
        // its layout already matches.
        if (view == null) {
            switch (currentMessage.getType()) {
                case 0:
                    view = inflater.inflate(R.layout.listheader, viewGroup, false);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.messageitemrow, viewGroup, false);
                    break;
            }
        }
        // Header rows are returned without binding; only message rows have the text fields looked
        // up below.
        if (currentMessage.getType() == 1) {

            TextView senderView = (TextView) view.findViewById(R.id.messageItemRowSender);
            TextView messageTextView = (TextView) view.findViewById(R.id.messageItemRowMessage);
            TextView inviteTextView = (TextView) view.findViewById(R.id.messageItemRowInvite);
            TextView dateView = (TextView) view.findViewById(R.id.messageItemRowDate);

            senderView.setText(currentMessage.getSender().getNome());
            messageTextView.setText(currentMessage.getText());
            inviteTextView.setText(currentMessage.getSender().getMensagem());
            // Formats the date relative to now, for example a time five minutes back becomes "5
            // minutes ago"; false leaves out a preposition.
            CharSequence prettyTime = DateUtils.getRelativeTimeSpanString(context, currentMessage.getDate().getTime(), false);
            dateView.setText(prettyTime.toString());
            // Both branches set the flag and colour explicitly, because a recycled row may still
            // carry the style of the message it showed before.
            if (!currentMessage.isRead()) {
                // OR adds the fake-bold bit without touching the other paint flags; the else
                // branch clears only that bit with AND NOT.
                senderView.setPaintFlags(senderView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                messageTextView.setPaintFlags(messageTextView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                dateView.setPaintFlags(dateView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

                senderView.setTextColor(context.getResources().getColor(R.color.disabledColor));
                messageTextView.setTextColor(context.getResources().getColor(R.color.disabledColor));
                dateView.setTextColor(context.getResources().getColor(R.color.disabledColor));
            } else {
                senderView.setPaintFlags(senderView.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
                messageTextView.setPaintFlags(messageTextView.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
                dateView.setPaintFlags(dateView.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));

                senderView.setTextColor(context.getResources().getColor(R.color.enabledColor));
                messageTextView.setTextColor(context.getResources().getColor(R.color.enabledColor));
                dateView.setTextColor(context.getResources().getColor(R.color.enabledColor));
            }
            // An empty invite message hides its view entirely, so the row takes no space for it;
            // any other text makes it visible again on recycled rows.
            if (currentMessage.getSender().getMensagem().equalsIgnoreCase("")) {
                inviteTextView.setVisibility(View.GONE);
            } else {
                inviteTextView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
