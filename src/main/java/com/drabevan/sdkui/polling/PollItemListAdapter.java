/*
 * Turns a list of PollListItem rows into ListView rows. Title rows become a question header, and
 * the other rows become choice rows whose colours depend on their selection and on poll_state, a
 * public field the owning fragment writes. Selection lives in each item's isSelected flag, which
 * clearSelection, setSelection and outside code change before notifyDataSetChanged rebinds the
 * rows. In the results state each choice row shows a PollGraphView bar and a percentage text. The
 * bars stay at zero until startAnimation sets an end time, after which getView starts one
 * ValueAnimator per item for whatever time is left, and all result texts share one cached width so
 * the columns line up.
 */
package com.drabevan.sdkui.polling;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Class rendering the PollListItem items into a view.
 * Provides interaction for SingleChoice and
 * MultiChoice interaction as well as result reports
 */
public class PollItemListAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType; VIEW_TYPE_COUNT must stay equal to the number of
     * distinct ids so the ListView keeps a separate recycle pool for each type.
     */
    private static final int VIEW_TYPE_INLINE_TITLE = 0;
    private static final int VIEW_TYPE_CHOICE_ITEM = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    //List items
    List<PollListItem> pollItemList;
    private final Context context;
    /**
     * Holds one of the PollItemListFragment.POLL_STATE_ constants and is read on every bind, so a
     * change only shows once the list rebinds its rows.
     */
    public int poll_state = PollItemListFragment.POLL_STATE_OPEN;
    public boolean isMultiChoice = false;
    public int maxSelect = 1;
    //Animation variables
    private long animationEndTime = 0;
    private long animationTimeMs = 500;
    /**
     * True until startAnimation runs; while it is true, result bars are drawn at zero.
     */
    private boolean isWaitingForAnimation = true;

    private QMLumiConfiguration qmLumiConfiguration;
    /**
     * Cached width in pixels shared by every result text; zero means not yet measured, so it is
     * computed on the first results bind and then reused.
     */
    private int result_text_width = 0;

    /**
     * Create a new PollItemListAdapter for PollList items.
     *
     * @param context        Current Activity
     * @param poll_item_list The actuall list of PollListItem items
     * @param max_select     The numbers of items selectable. If null defaults to 1
     */
    public PollItemListAdapter(Context context, List<PollListItem> poll_item_list, Integer max_select, QMLumiConfiguration qmLumiConfiguration) {
        super();
        this.context = context;
        this.pollItemList = poll_item_list;
        this.qmLumiConfiguration = qmLumiConfiguration;
        // A null max_select keeps the default of 1, and any value above 1 turns on multi-choice;
        // e.g. 3 gives multi-choice, while 1 or 0 stays single-choice.
        if (max_select != null) {
            this.maxSelect = max_select;
        }
        if (this.maxSelect > 1) {
            this.isMultiChoice = true;
        }
    }

    /**
     * Clear all selected items
     */
    public void clearSelection() {
        // Only the flags are cleared here; the rows redraw through notifyDataSetChanged.
        for (PollListItem p : pollItemList) {
            p.isSelected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Set the currently selected item(s)
     *
     * @param choice_ids List of item ids selected previously
     */
    public void setSelection(List<Integer> choice_ids) {
        // Each item ends up selected exactly when its id appears in choice_ids, so duplicate ids
        // are harmless; choice_ids must not be null.
        for (PollListItem p : pollItemList) {
            p.isSelected = false;
            for (Integer c_id : choice_ids) {
                // c_id is unboxed for the comparison, so a null entry in choice_ids throws.
                if (p.itemId == c_id) {
                    p.isSelected = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Get id of currently selected item(s)
     *
     * @return The ids as a List
     */
    public List<Integer> getSelection() {
        // Ids come back in list order, not in the order they were selected.
        List<Integer> selected_choices = new ArrayList<Integer>();
        for (PollListItem p : pollItemList) {
            if (p.isSelected) selected_choices.add(p.itemId);
        }
        return selected_choices;
    }

    /**
     * Get number of answers from the PollList
     *
     * @return number of answers
     */
    public int getAnswerCount() {
        // Counts the same flags that getSelection collects, without building a list.
        int answer_count = 0;
        for (PollListItem p : pollItemList) {
            if (p.isSelected) answer_count++;
        }
        return answer_count;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows get their own type so a recycled choice row is never handed to a title
        // position, or the reverse; the ViewHolder cast in getView relies on this.
        PollListItem item = getItem(position);
        if (item.isTitle) {
            return VIEW_TYPE_INLINE_TITLE;
        } else {
            return VIEW_TYPE_CHOICE_ITEM;
        }
    }

    @Override
    public int getCount() {
        return pollItemList.size();
    }

    @Override
    public PollListItem getItem(int position) {
        return pollItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).itemId;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are clickable only while the poll is open, and title rows never are, so
        // onListItemClick only receives choice rows in the open state.
        boolean enabled = (poll_state == PollItemListFragment.POLL_STATE_OPEN && !getItem(position).isTitle);
        return enabled;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PollListItem poll_item = getItem(position);


        // Title rows inflate a fresh header on every bind instead of reusing convertView; the
        // multi-choice header, which also carries an instructions line, is chosen when
        // isMultiChoice is set.
        if (poll_item.isTitle) {
            //Building view for the Title item
            TextView question_text;

            if (isMultiChoice) {
                convertView = LayoutInflater.from(context).inflate(R.layout.multi_response_question_header, parent, false);
                question_text = (TextView) convertView.findViewById(R.id.multi_response_question_text);
                TextView info = (TextView) convertView.findViewById(R.id.multi_response_question_info);
                configureInfoText(info);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.single_response_question_header, parent, false);
                question_text = (TextView) convertView.findViewById(R.id.single_response_question_text);
            }

            question_text.setText(poll_item.itemText);

            question_text.setTextColor(qmLumiConfiguration.getPrimaryColor());
            convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
        } else {
            //Building view for the choice item

            TextView poll_item_text;
            LinearLayout poll_result_view;

            // A null convertView means there is no recycled choice row, so a new one is inflated
            // and its views are cached in a ViewHolder tag; otherwise the tag returns them without
            // a lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.poll_item, parent, false);

                poll_item_text = (TextView) convertView.findViewById(R.id.poll_item_text);
                poll_result_view = (LinearLayout) convertView.findViewById(R.id.poll_result_view);
                convertView.setTag(new ViewHolder(poll_item_text, poll_result_view));
            } else {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                poll_item_text = viewHolder.pollItemText;
                poll_result_view = viewHolder.pollResultView;
            }

            poll_item_text.setText(poll_item.itemText);

            // Colours and alpha are reset on every bind because a recycled row may still carry the
            // look of the item it showed before.
            convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());


            poll_item_text.setTextColor(qmLumiConfiguration.getPrimaryColor());
            poll_item_text.setAlpha(1.0f);




            // Selected items get white text, on grey when the poll is closed and on the bar tint
            // colour otherwise; in the results state selection is not highlighted.
            if (poll_item.isSelected && poll_state != PollItemListFragment.POLL_STATE_RESULTS) {
                poll_item_text.setTextColor(Color.WHITE);
                if (poll_state == PollItemListFragment.POLL_STATE_CLOSED) {
                    convertView.setBackgroundColor(Color.GRAY);
                } else  if(poll_state != PollItemListFragment.POLL_STATE_ANSWERED){
                    convertView.setBackgroundColor(qmLumiConfiguration.getBarTintColor());
                } else {
                    convertView.setBackgroundColor(qmLumiConfiguration.getBarTintColor());
                }
            } else {
                // Unselected choices on a closed poll are drawn at half opacity.
                if (poll_state == PollItemListFragment.POLL_STATE_CLOSED) {
                    convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
                    poll_item_text.setAlpha(0.5f);
                } else if (poll_state == PollItemListFragment.POLL_STATE_ANSWERED || getSelection().size() >= maxSelect) {
                    convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());


                } else {
                    convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
                }
            }

            // Only the results state shows the result area; other states hide it with GONE so it
            // takes no space.
            if (poll_state == PollItemListFragment.POLL_STATE_RESULTS) {
                poll_result_view.setVisibility(View.VISIBLE);
                poll_item_text.setPadding(poll_item_text.getPaddingLeft(), Utilities.getDpInPx(context, 18), poll_item_text.getPaddingRight(), Utilities.getDpInPx(context, 10));
                final PollGraphView poll_graph = (PollGraphView) poll_result_view.findViewById(R.id.poll_result_graph);

                poll_graph.setQmLumiConfiguration(qmLumiConfiguration);
                // The graph is tagged with its item so that an animator started for one item stops
                // drawing once the row is recycled for another item.
                final PollListItem bound_item = poll_item;
                poll_graph.setTag(bound_item);

                if (!isWaitingForAnimation) {

                    // The remaining time is used rather than the full duration, so rows bound late
                    // still finish together. E.g. startAnimation(500) at 1000 ms sets the end to
                    // 1500, and a row bound at 1200 animates for 300 ms. Once the end has passed,
                    // or below Honeycomb, the final value is set at once.
                    long animation_time = animationEndTime - System.currentTimeMillis();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && animation_time > 0) {
                        // isAnimating stops a later rebind of the same item from starting a second
                        // animator; such rebinds set the final value directly.
                        if (!poll_item.isAnimating) {
                            final ValueAnimator value_animation = ValueAnimator.ofFloat(poll_item.votePercentageValue);
                            value_animation.setDuration(animation_time);
                            value_animation.setInterpolator(new AccelerateDecelerateInterpolator());
                            value_animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                                    float animated_value = (float) value_animation.getAnimatedValue();
                                    if (poll_graph.getTag() == bound_item) {
                                        poll_graph.setResultPercentage(animated_value);
                                    }
                                }
                            });
                            value_animation.start();
                            poll_item.isAnimating = true;
                        } else {
                            poll_graph.setResultPercentage(poll_item.votePercentageValue);
                        }
                    } else {
                        poll_graph.setResultPercentage(poll_item.votePercentageValue);
                    }
                } else {
                    // Before startAnimation is called the bars are drawn empty.
                    poll_graph.setResultPercentage(0);
                }

                TextView result_text = (TextView) convertView.findViewById(R.id.poll_item_result);

                // Measured once for the whole list so every percentage text gets the same width.
                if (result_text_width == 0) {

                    result_text_width = calculateResultTextWidth(result_text);
                }

                result_text.setWidth(result_text_width);

                result_text.setText("" + poll_item.votePercentageText);
                result_text.setTextColor(qmLumiConfiguration.getPrimaryColor());
            } else {
                poll_result_view.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Shows the open instructions in the open and answered states and the closed instructions
     * otherwise, with maxSelect filled in as text, e.g. "3".
     */
    void configureInfoText(TextView info) {
        info.setTextColor(context.getResources().getColor(R.color.multi_resp_info));

        if (poll_state == PollItemListFragment.POLL_STATE_OPEN || poll_state == PollItemListFragment.POLL_STATE_ANSWERED) {
            info.setText(QMLumiConfiguration.format(qmLumiConfiguration.getString("LABEL_LUMI_POLL_OPEN_INSTRUCTIONS"), String.valueOf(maxSelect)));
        } else {
            info.setText(QMLumiConfiguration.format(qmLumiConfiguration.getString("LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS"), String.valueOf(maxSelect)));
        }

    }


    /**
     * Start animation of results
     *
     * @param animation_time_ms Time in milliseconds specifying the length of time the animation should take.
     */
    public void startAnimation(int animation_time_ms) {
        // Only records the timing; nothing is redrawn until the list rebinds its rows, which the
        // fragment triggers with invalidateViews.
        this.animationTimeMs = animation_time_ms;
        this.animationEndTime = System.currentTimeMillis() + this.animationTimeMs;
        this.isWaitingForAnimation = false;
    }

    /**
     * Calculate the necessary width for the result texts, and store it.
     *
     * @param result_text the TextView containing the text
     * @return the widest measured result text width
     */
    private int calculateResultTextWidth(TextView result_text) {
        //Calculate the width each result text needs.
        for (int i = 0; i < getCount(); i++) {
            // Each item's text is put into the same view and measured without constraints, and the
            // widest one wins; e.g. widths of 40, 55 and 48 px give 55. The caller then overwrites
            // the text with the one for its own row.
            result_text.setText(getItem(i).votePercentageText);
            result_text.measure(0, 0);
            int width = result_text.getMeasuredWidth();
            if (width > result_text_width) {
                result_text_width = width;
            }
        }
        return result_text_width;
    }

    /**
     * In the open state this toggles the item at list index itemId when multi-choice, or makes it
     * the only selected item otherwise; itemId is used as an index into the list.
     */
    private class ChoiceItemClickListener implements View.OnClickListener {
        public int itemId;

        @Override
        public void onClick(View v) {
            if (poll_state == PollItemListFragment.POLL_STATE_OPEN) {
                if (isMultiChoice) {
                    pollItemList.get(itemId).isSelected = !pollItemList.get(itemId).isSelected;
                } else {
                    for (PollListItem p : pollItemList) {
                        p.isSelected = false;
                    }
                    pollItemList.get(itemId).isSelected = true;
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches a choice row's text and result views in the row's tag so rebinds skip findViewById.
     */
    private static class ViewHolder {
        public final TextView pollItemText;
        public LinearLayout pollItemView;
        public LinearLayout pollResultView;

        public ViewHolder(TextView poll_item_text, LinearLayout poll_result_view) {
            this.pollItemText = poll_item_text;
            this.pollResultView = poll_result_view;
        }
    }
}
