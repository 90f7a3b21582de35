/*
 * Binds team member models to rows that show a circular photo, a name, a title and a trimmed
 * description. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createHolder and bindTeam. TeamHolder finds the row's four views once per inflated row, so each
 * bind only sets text and starts an image load.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;
import com.mirarix.green.Util.CircleImageView;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;

public class TeamAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;
    ArrayList<CategoryModel> items;

    public TeamAdapter(Activity activity, ArrayList<CategoryModel> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindTeam(final TeamHolder holder, final int position) {
        holder.nameText.setText(items.get(position)
                .getName());
        holder.titleText.setText(items.get(position)
                .getTitle());
        // Trimming removes leading and trailing whitespace before display. The description must
        // not be null, because trim is called on it.
        holder.descriptionText.setText(items.get(position)
                .getDescription()
                .trim());


        // Picasso shows the loader drawable while loading and keeps it if loading fails. Loading
        // into the same view again on a rebind replaces that view's earlier request, so a recycled
        // row does not end up showing a previous member's photo.
        Picasso.with(activity).load(items.get(position)
                .getProfileImage())
                .placeholder(R.drawable.loader).error(R.drawable.loader).into(holder.photo);

    }

    public TeamHolder createHolder(final ViewGroup parent, int viewType) {

        // The false argument leaves attaching the row to RecyclerView, while the parent still
        // supplies the layout parameters.
        View view = inflater.inflate(R.layout.row_management_teamdetails, parent, false);
        TeamHolder holder = new TeamHolder(view);
        return holder;
    }

    class TeamHolder extends RecyclerView.ViewHolder {
        CircleImageView photo;
        TextView nameText, titleText, descriptionText;

        public TeamHolder(View view) {
            super(view);
            // The cast succeeds only if R.id.image in this row layout is a CircleImageView.
            // Otherwise a ClassCastException is thrown when the holder is created.
            photo = (CircleImageView) view.findViewById(R.id.image);

            nameText = (TextView) view.findViewById(R.id.txtName);
            titleText = (TextView) view.findViewById(R.id.txtTitle);
            descriptionText = (TextView) view.findViewById(R.id.txtDescription);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindTeam((TeamHolder) holder, position);
    }
}
