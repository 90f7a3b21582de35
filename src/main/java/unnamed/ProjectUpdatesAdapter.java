/*
 * Lists project updates, each row showing the update's date, title and description and a
 * horizontal strip of its pictures and videos in a nested RecyclerView. bindUpdate gives the
 * nested list a fresh horizontal LinearLayoutManager and a fresh MediaAdapter over the item's
 * getImgVideo list on every bind. It also hides the divider under the last row.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirarix.green.Model.CategoryModel;
import com.mirarix.green.R;
import com.mirarix.green.Util.RoundedLetterView;

import java.util.ArrayList;

public class ProjectUpdatesAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;

    ArrayList<CategoryModel> items;
    /**
     * Both fields hold only the objects made by the latest bind; each nested RecyclerView keeps
     * its own through setLayoutManager and setAdapter.
     */
    LinearLayoutManager layoutManager;
    MediaAdapter mediaAdapter;

    public ProjectUpdatesAdapter(Activity activity, ArrayList<CategoryModel> list) {

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public void bindUpdate(UpdateViewHolder holder, final int position) {


        // A new manager on each bind replaces the one a recycled holder had from its previous row.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        holder.recycler.setLayoutManager(layoutManager);

        holder.dateText.setText(items.get(position).getEntryDate());
        holder.descriptionText.setText(items.get(position).getDescription());
        holder.titleText.setText(items.get(position).getTitle());

        mediaAdapter = new MediaAdapter(activity, items.get(position).getImgVideo());
        holder.recycler.setAdapter(mediaAdapter);

        // With 5 items only position 4 hides the divider; the else branch restores it on holders
        // recycled from the last row.
        if (position == (items.size() - 1)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUpdate((UpdateViewHolder) holder, position);
    }

    public UpdateViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot false keeps the root's layout_ attributes while RecyclerView adds the view
        // itself.
        View view = inflater.inflate(R.layout.row_projectupdates, parent, false);
        UpdateViewHolder holder = new UpdateViewHolder(view);
        return holder;
    }


    class UpdateViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recycler;
        RoundedLetterView countBadge;
        TextView dateText, titleText, descriptionText;
        View divider;

        public UpdateViewHolder(View itemView) {
            super(itemView);

            recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
            countBadge = (RoundedLetterView) itemView.findViewById(R.id.txtCount);
            dateText = (TextView) itemView.findViewById(R.id.txtDate);
            titleText = (TextView) itemView.findViewById(R.id.txtTitle);
            descriptionText = (TextView) itemView.findViewById(R.id.txtDescription);
            divider = itemView.findViewById(R.id.view);

        }
    }
}
