/*
 * Shows lock records in a RecyclerView, one row per blocked backend process paired with the
 * process blocking it. RecyclerView first asks getItemCount for the size. onCreateViewHolder
 * inflates a row, and its holder looks up the seven text views once. onBindViewHolder then copies
 * the seven string fields of the record at each position into those views.
 */
package hu.alnovio.postgreslock.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.alnovio.postgreslock.MainActivity;
import hu.alnovio.postgreslock.R;
import hu.alnovio.postgreslock.models.LockListAdat;

import java.util.List;

public class LockListAdapter extends RecyclerView.Adapter<LockListAdapter.ListItemHolder> {

    private MainActivity activity;
    /**
     * Stored by reference, not copied, so RecyclerView only picks up later changes to the caller's
     * list after it is notified of them.
     */
    private List<LockListAdat> lockListAdatList;

    public LockListAdapter(MainActivity activity, List<LockListAdat> lockListAdatList) {
        this.activity = activity;
        this.lockListAdatList = lockListAdatList;
    }

    @Override
    public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent lets the row's layout parameters resolve, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lock_lista, parent, false);
        return new ListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ListItemHolder holder, int position) {
        // RecyclerView only asks for positions from 0 to getItemCount() minus one, so this runs
        // only when the list is non-null and non-empty.
        LockListAdat adat = lockListAdatList.get(position);

        holder.textViewblocked_pid.setText(adat.getBlockedPid());
        holder.textViewblocking_pid.setText(adat.getBlockingPid());

        holder.textViewblocked_user.setText(adat.getBlockedUser());
        holder.textViewblocking_user.setText(adat.getBlockingUser());

        holder.textViewblocked_statement.setText(adat.getBlockedStatement());
        holder.textViewcurrent_statement_in_blocking_process.setText(adat.getCurrentStatementInBlockingProcess());
        holder.textViewblocking_datname.setText(adat.getBlockingDatname());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and never reads the
        // null list.
        return lockListAdatList == null ? 0 : lockListAdatList.size();
    }

    /**
     * A non-static inner class, so every holder keeps a reference to its adapter.
     */
    public class ListItemHolder extends RecyclerView.ViewHolder {
        private TextView textViewblocked_pid;
        private TextView textViewblocking_pid;
        private TextView textViewblocked_user;
        private TextView textViewblocking_user;
        private TextView textViewblocked_statement;
        private TextView textViewcurrent_statement_in_blocking_process;
        private TextView textViewblocking_datname;

        public ListItemHolder(View itemView) {
            super(itemView);
            initializeComponent(itemView);
            itemView.setClickable(true);
        }

        /**
         * Looking up the views once here spares onBindViewHolder a view-tree search on every
         * rebind of a recycled row.
         */
        private void initializeComponent(View itemView) {
            textViewblocked_pid = itemView.findViewById(R.id.textViewblocked_pid);
            textViewblocking_pid = itemView.findViewById(R.id.textViewblocking_pid);
            textViewblocked_user = itemView.findViewById(R.id.textViewblocked_user);
            textViewblocking_user = itemView.findViewById(R.id.textViewblocking_user);
            textViewblocked_statement = itemView.findViewById(R.id.textViewblocked_statement);
            textViewcurrent_statement_in_blocking_process = itemView.findViewById(R.id.textViewcurrent_statement_in_blocking_process);
            textViewblocking_datname = itemView.findViewById(R.id.textViewblocking_datname);
        }
    }
}
