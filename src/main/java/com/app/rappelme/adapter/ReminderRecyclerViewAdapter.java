/*
 * Binds a list of Reminder objects to gray reminder rows in a RecyclerView and turns taps on those
 * rows into calls on four optional listener interfaces. onCreateViewHolder inflates a row and
 * registers the adapter itself as its click handler. onBindViewHolder fills the ViewHolder's views
 * from one reminder and stamps that reminder as the tag on each clickable view. onClick then reads
 * the tag back, picks a listener by the id of the tapped view and posts the call on a Handler
 * after a short delay. The list is kept by reference, so callers that change it must notify the
 * adapter themselves.
 */
package com.app.rappelme.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.rappelme.R;
import com.app.rappelme.Utility.Utility;
import com.app.rappelme.bo.Reminder;
import com.app.rappelme.views.CustomTextView;
import com.app.rappelme.views.CustomTextViewLight;

import java.util.Date;
import java.util.List;

public class ReminderRecyclerViewAdapter extends RecyclerView.Adapter<ReminderRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {

	// = Interfaces ===============================================================

	public interface OnItemClickListener {
		/**
		 * Called 200 ms after a tap on the row body, with the row view and the reminder bound to
		 * it.
		 */
		public void onItemClick(View view, Reminder reminder);
	}

	public interface OnEditClickListener {
		/**
		 * Called 100 ms after the edit icon is tapped; the view passed is the icon itself, not the
		 * row.
		 */
		public void onEditClick(View view, Reminder reminder);
	}

	public interface OnDeleteClickListener {
		/**
		 * Called 100 ms after the delete icon is tapped; the view passed is the icon.
		 */
		public void onDeleteClick(View view, Reminder reminder);
	}
	
	public interface OnCompleteClickListener {
		/**
		 * Called 100 ms after the complete text is tapped; that text is hidden for reminders whose
		 * isCompleted is 1.
		 */
		public void onCompleteClick(View view, Reminder reminder);
	}

	// == Properties ==============================================================

	private List<Reminder> items;
	/**
	 * Each listener is set through its matching setter; when the row-click listener is null, taps
	 * on the row body do nothing.
	 */
	private OnItemClickListener onItemClickListener;
	private OnEditClickListener onEditClickListener;
	private OnDeleteClickListener onDeleteClickListener;
	private OnCompleteClickListener onCompleteClickListener;

	// == Public ==================================================================

	/**
	 * Constructor that takes a List of items
	 * @param items data set to be added to the RecyclerView
	 */
	public ReminderRecyclerViewAdapter(List<Reminder> items) {
		super();
		// The caller's list itself is kept, so getItemCount and onBindViewHolder always read its
		// current contents.
		this.items = items;
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public void setOnCompleteClickListener(OnCompleteClickListener onCompleteClickListener) {
		this.onCompleteClickListener = onCompleteClickListener;
	}

	public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
		this.onEditClickListener = onEditClickListener;
	}

	public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
		this.onDeleteClickListener = onDeleteClickListener;
	}

	// RecyclerView.Adapter ===========================================================

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
		// is still passed so the row's XML layout params are applied.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reminder_gray, parent, false);
		// Row-root taps go to onClick and, since the root is not the edit, delete or complete
		// view, end in its default branch.
		v.setOnClickListener(this);	
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// Get item
		Reminder item = items.get(position);
		holder.reminderForTexView.setText(item.getFor());
		holder.dateTextView.setText(Utility.getDateStr(item.getDateObj()));
		String timeStr=Utility.getTimeStr(item.getDateObj());
		// A value such as "10:30 PM" splits into "10:30" for the hour view and "PM" for the marker
		// view; any other part count skips both setText calls, so a recycled row keeps the time it
		// showed before.
		String timeArray[]= timeStr.split(" ");
		if(timeArray.length==2){
			holder.timeHrTextView.setText(timeArray[0]);
			holder.timeAmPmTextView.setText(timeArray[1]);
		}
		
		holder.subTextView.setText(item.getName());
		// isCompleted of -1 hides the remaining-time line; any other value shows it and is passed
		// to Utility.getRemianingTimeStr together with the current time and the reminder's end
		// date.
		if(item.getIsCompleted()==-1){
			holder.remainingTimeTextView.setVisibility(View.GONE);
		}else{
			holder.remainingTimeTextView.setText(Utility.getRemianingTimeStr(new Date(), item.getDateEndObj(),item.getIsCompleted()));
			holder.remainingTimeTextView.setVisibility(View.VISIBLE);	
		}	
		// Update the view holder
		holder.optionsLayout.setVisibility(View.GONE);
		// Tags are reset on every bind because row views are recycled; onClick reads them to learn
		// which reminder a tapped view belongs to.
		holder.editImage.setTag(item);
		holder.deleteImage.setTag(item);
		holder.editImage.setOnClickListener(this);
		holder.deleteImage.setOnClickListener(this);
		holder.completeTextView.setOnClickListener(this);
		holder.optionsLayout.setVisibility(View.GONE);
		holder.moreOptionImage.setTag(item);
		holder.completeTextView.setTag(item);
		// The complete action is hidden only when isCompleted is exactly 1; every other value
		// shows it.
		if(item.getIsCompleted()==1){
			holder.completeTextView.setVisibility(View.GONE);
		}else{
			holder.completeTextView.setVisibility(View.VISIBLE);	
		}	
		holder.itemView.setTag(item);
		// The more-options icon gets its own listener rather than the adapter, so it never reaches
		// onClick; it toggles the options panel, which each bind resets to hidden.
		holder.moreOptionImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(holder.optionsLayout.getVisibility()==View.GONE){
					holder.optionsLayout.setVisibility(View.VISIBLE);
				}else{
					holder.optionsLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	// == View.OnClickListener ================================================

	@Override
	public void onClick(final View v) {
		// Each callback gets the reminder tagged at the tap, even when the row is rebound before
		// it runs.
		final Reminder reminder = (Reminder) v.getTag();
		// Dispatch is by the tapped view's resource id; each branch posts its callback on a new
		// Handler tied to the calling thread's looper.
		switch(v.getId()) {

		// Edit reminder
		case R.id.iv_edit:
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onEditClickListener.onEditClick(v, reminder);
				}
			}, 100);
			break;

		case R.id.tv_complete_notification:
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onCompleteClickListener.onCompleteClick(v, reminder);
				}
			}, 100);
			break;
			
		// Delete reminder
		case R.id.iv_delete:
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onDeleteClickListener.onDeleteClick(v, reminder);
				}
			}, 100);
			break;

		// Any view whose id matches none of the cases above is treated as a tap on the row.
		default:
			// Handle item click
			if (onItemClickListener != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onItemClickListener.onItemClick(v, reminder);
					}
				}, 200);
			}
			break;
		}
	}

	// == ViewHolder class ====================================================

	/**
	 * Static class to hold the items in the RecyclerView
	 *
	 */
	protected static class ViewHolder extends RecyclerView.ViewHolder  {
	    public CustomTextView timeHrTextView;
	    public CustomTextViewLight timeAmPmTextView;
	    public CustomTextViewLight reminderForTexView;
	    public CustomTextViewLight remainingTimeTextView;
	    public CustomTextView completeTextView;
	    public CustomTextView subTextView;
	    public CustomTextView dateTextView;
	    LinearLayout optionsLayout;
	    ImageView editImage;
	    ImageView deleteImage;
	    ImageView moreOptionImage;

		/**
		 * Constructor
		 * @param itemView view of a single item
		 */
		public ViewHolder(View itemView) {
			// Every child is looked up once per inflated row so binds avoid repeated findViewById;
			// each cast requires the layout to declare that view type under that id, or a
			// ClassCastException is thrown here.
			super(itemView);
			timeHrTextView = (CustomTextView)itemView.findViewById(R.id.tv_time_hr);
			completeTextView = (CustomTextView)itemView.findViewById(R.id.tv_complete_notification);
			subTextView = (CustomTextView)itemView.findViewById(R.id.tv_sub_main);
			dateTextView = (CustomTextView)itemView.findViewById(R.id.tv_reminder_time);
			timeAmPmTextView = (CustomTextViewLight)itemView.findViewById(R.id.tv_time_am_pm);
			reminderForTexView = (CustomTextViewLight)itemView.findViewById(R.id.tv_sub);
			remainingTimeTextView = (CustomTextViewLight)itemView.findViewById(R.id.tv_remaining_time);
			optionsLayout = (LinearLayout)itemView.findViewById(R.id.ll_options);
			editImage = (ImageView)itemView.findViewById(R.id.iv_edit);
			deleteImage = (ImageView)itemView.findViewById(R.id.iv_delete);
			moreOptionImage = (ImageView)itemView.findViewById(R.id.iv_more_option);
		}
	}
}
