/*
 * Fills five fixed user cards in a layout from the first five entries of a profile list, and opens
 * a user card screen when one is tapped. The constructor stores the list and the context.
 * bindUserCards then looks up the five card layouts, registers this object as their click
 * listener, and writes each card's name, info line and condition text. Card k shows users.get(k-1)
 * when the list has at least k entries; otherwise it gets an empty name and a placeholder string
 * from resources. onClick reads the list again at tap time, so shown and opened entries match only
 * while the list is unchanged.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.model.UserProfile;
import com.evrotia.bookv4.ui.UserCardActivity;

import java.util.List;

public class UserCardListBinder implements View.OnClickListener
{

    /**
     * Layout containing all five cards; every card and child lookup goes through it.
     */
    private View rootView;
    /**
     * May be null or shorter than five; every slot and every click checks the size before
     * indexing.
     */
    private List<UserProfile> users;

    /**
     * Used for strings, colours and starting the activity. onClick casts it to Activity for the
     * transition, so it must be an Activity there.
     */
    private Context context;

    private RelativeLayout userCard1;
    private RelativeLayout userCard2;
    private RelativeLayout userCard3;
    private RelativeLayout userCard4;
    private RelativeLayout userCard5;

    /**
     * Binding happens at once and there is no setter, so rootView must already contain the cards
     * and users must hold its data before construction.
     */
    public UserCardListBinder(Context context, View rootView, List<UserProfile> users)
    {
        this.rootView = rootView;
        this.users = users;
        this.context = context;
        bindUserCards();
    }

    /**
     * Clicks are registered before the fill loop, so they stay registered even when a null context
     * stops the text filling.
     */
    private void bindUserCards()
    {
        userCard1 = (RelativeLayout) rootView.findViewById(R.id.user_card_1);
        userCard2 = (RelativeLayout) rootView.findViewById(R.id.user_card_2);
        userCard3 = (RelativeLayout) rootView.findViewById(R.id.user_card_3);
        userCard4 = (RelativeLayout) rootView.findViewById(R.id.user_card_4);
        userCard5 = (RelativeLayout) rootView.findViewById(R.id.user_card_5);
        userCard1.setOnClickListener(this);
        userCard2.setOnClickListener(this);
        userCard3.setOnClickListener(this);
        userCard4.setOnClickListener(this);
        userCard5.setOnClickListener(this);
        // Pass i fills slot i + 1: i runs from 0 to 4, matching user_card_1 to user_card_5 and
        // list indices 0 to 4.
        for (int i = 0; i < 5; i++)
        {
            // A null context ends the loop before any text is written, because the placeholder
            // string and the colours come from its resources.
            if (context == null)
                break;
            // Slot one uses index 0. With an empty or null list, user stays null, so the name
            // becomes empty and the info line shows the userCardInfoGag string.
            if (i == 0)
            {
                UserProfile user = null;
                if (users != null && users.size() > 0)
                {
                    user = users.get(0);
                }
                // The name, info and sick ids are looked up inside this card's view, so each card
                // layout must carry its own numbered ids.
                View userCardView = rootView.findViewById(R.id.user_card_1);
                ((TextView) userCardView.findViewById(R.id.user_card_1_name)).setText(user != null ? user.username : "");
                ((TextView) userCardView.findViewById(R.id.user_card_1_info)).setText(user != null ? "" : context.getResources()
                                .getString(R.string.userCardInfoGag));
                // The sick view is written only for a user whose condition is non-null; otherwise
                // it keeps the text and colour it already had.
                final TextView textView = (TextView) userCardView.findViewById(R.id.user_card_1_sick);
                if (user != null)
                {
                    if (user.sick != null)
                    {
                        textView.setText(user.sick);
                        // An exact match against one of the listed resource strings gets the
                        // dangerous colour; any other text, including an empty string, gets the
                        // normal colour.
                        if (isDangerousSick(user.sick))
                        {
                            textView.setTextColor(context.getResources().getColor(R.color.userSickDangerousColor));
                        }
                        else
                        {
                            textView.setTextColor(context.getResources().getColor(R.color.userSickNormalColor));
                        }
                    }
                }
            }
            // Slot two mirrors slot one with index 1; a list of size 1 leaves this slot showing
            // the placeholder.
            if (i == 1)
            {
                UserProfile user = null;
                // size() > 1 is the bound that keeps get(1) in range.
                if (users != null && users.size() > 1)
                {
                    user = users.get(1);
                }
                View userCardView = rootView.findViewById(R.id.user_card_2);
                ((TextView) userCardView.findViewById(R.id.user_card_2_name)).setText(user != null ? user.username : "");
                ((TextView) userCardView.findViewById(R.id.user_card_2_info)).setText(user != null ? "" : context.getResources()
                                .getString(R.string.userCardInfoGag));
                final TextView textView = (TextView) userCardView.findViewById(R.id.user_card_2_sick);
                if (user != null)
                {
                    if (user.sick != null)
                    {
                        textView.setText(user.sick);
                        if (isDangerousSick(user.sick))
                        {
                            textView.setTextColor(context.getResources().getColor(R.color.userSickDangerousColor));
                        }
                        else
                        {
                            textView.setTextColor(context.getResources().getColor(R.color.userSickNormalColor));
                        }
                    }
                }
            }
            // Slot three uses index 2 and is filled only when size() > 2.
            if (i == 2)
            {
                UserProfile user = null;
                if (users != null && users.size() > 2)
                {
                    user = users.get(2);
                }
                View userCardView = rootView.findViewById(R.id.user_card_3);
                ((TextView) userCardView.findViewById(R.id.user_card_3_name)).setText(user != null ? user.username : "");
                ((TextView) userCardView.findViewById(R.id.user_card_3_info)).setText(user != null ? "" : context.getResources()
                                .getString(R.string.userCardInfoGag));
                final TextView textView = (TextView) userCardView.findViewById(R.id.user_card_3_sick);
                if (user != null)
                {
                    if (user.sick != null)
                    {
                        textView.setText(user.sick);
                        if (isDangerousSick(user.sick))
                        {
                            textView.setTextColor(context.getResources().getColor(R.color.userSickDangerousColor));
                        }
                        else
                        {
                            textView.setTextColor(context.getResources().getColor(R.color.userSickNormalColor));
                        }
                    }
                }
            }
            // Slot four uses index 3 and follows the same pattern.
            if (i == 3)
            {
                UserProfile user = null;
                if (users != null && users.size() > 3)
                {
                    user = users.get(3);
                }
                View userCardView = rootView.findViewById(R.id.user_card_4);
                ((TextView) userCardView.findViewById(R.id.user_card_4_name)).setText(user != null ? user.username : "");
                ((TextView) userCardView.findViewById(R.id.user_card_4_info)).setText(user != null ? "" : context.getResources()
                                .getString(R.string.userCardInfoGag));
                final TextView textView = (TextView) userCardView.findViewById(R.id.user_card_4_sick);
                if (user != null)
                {
                    if (user.sick != null)
                    {
                        textView.setText(user.sick);
                        if (isDangerousSick(user.sick))
                        {
                            textView.setTextColor(context.getResources().getColor(R.color.userSickDangerousColor));
                        }
                        else
                        {
                            textView.setTextColor(context.getResources().getColor(R.color.userSickNormalColor));
                        }
                    }
                }
            }
            // Slot five uses index 4; entries beyond the fifth are ignored here and in onClick.
            if (i == 4)
            {
                UserProfile user = null;
                if (users != null && users.size() > 4)
                {
                    user = users.get(4);
                }
                View userCardView = rootView.findViewById(R.id.user_card_5);
                ((TextView) userCardView.findViewById(R.id.user_card_5_name)).setText(user != null ? user.username : "");
                ((TextView) userCardView.findViewById(R.id.user_card_5_info)).setText(user != null ? "" : context.getResources()
                                .getString(R.string.userCardInfoGag));
                final TextView textView = (TextView) userCardView.findViewById(R.id.user_card_5_sick);
                if (user != null)
                {
                    if (user.sick != null)
                    {
                        textView.setText(user.sick);
                        if (isDangerousSick(user.sick))
                        {
                            textView.setTextColor(context.getResources().getColor(R.color.userSickDangerousColor));
                        }
                        else
                        {
                            textView.setTextColor(context.getResources().getColor(R.color.userSickNormalColor));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the trimmed condition text equals, case-sensitively, one of the
     * depression, suicide, suicideThought, violent or tantrum resource strings. For example, "  X
     * " is compared as "X". The argument must be non-null, and every caller above checks user.sick
     * first. With a null context nothing is compared and the result is false.
     */
    private boolean isDangerousSick(String sick)
    {
        if (context != null)
        {
            return sick.trim().toString().equals(context.getResources().getString(R.string.depression))
                            || sick.trim().toString().equals(context.getResources().getString(R.string.suicide))
                            || sick.trim().toString().equals(context.getResources().getString(R.string.suicideThought))
                            || sick.trim().toString().equals(context.getResources().getString(R.string.violent))
                            || sick.trim().toString().equals(context.getResources().getString(R.string.tantrum));
        }
        else
        {
            return false;
        }
    }

    /**
     * Card k maps to index k-1. The check size() >= k matches the size() > k-1 bound used in the
     * fill loop, so a card showing the placeholder does nothing when tapped.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.user_card_1:
                if (users != null && users.size() >= 1)
                {
                    Intent intent = new Intent(context, UserCardActivity.class);
                    UserProfile userProfile = users.get(0);
                    // The user screen reads a TopicPost under the key "Topic", so a fresh one is
                    // built from the profile. Only the image, level, ggid and name are copied;
                    // other TopicPost fields keep their defaults.
                    TopicPost topicPost = new TopicPost();
                    topicPost.userImage = userProfile.userImage;
                    topicPost.userLevel = userProfile.userLevel;
                    topicPost.ggid = userProfile.ggid;
                    topicPost.userName = userProfile.username;
                    intent.putExtra("Topic", topicPost);
                    // The transition is overridden right after the launch so that it applies to
                    // this launch; the cast throws ClassCastException if context is not an
                    // Activity.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pop_in_activity_enter_from_right,
                                    R.anim.pop_in_activity_out_to_top);
                }
                break;
            // Card two uses index 1, with the same copy and launch steps.
            case R.id.user_card_2:
                if (users != null && users.size() >= 2)
                {
                    Intent intent = new Intent(context, UserCardActivity.class);
                    UserProfile userProfile = users.get(1);
                    TopicPost topicPost = new TopicPost();
                    topicPost.userImage = userProfile.userImage;
                    topicPost.userLevel = userProfile.userLevel;
                    topicPost.ggid = userProfile.ggid;
                    topicPost.userName = userProfile.username;
                    intent.putExtra("Topic", topicPost);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pop_in_activity_enter_from_right,
                                    R.anim.pop_in_activity_out_to_top);
                }
                break;
            // Card three uses index 2, with the same copy and launch steps.
            case R.id.user_card_3:
                if (users != null && users.size() >= 3)
                {
                    Intent intent = new Intent(context, UserCardActivity.class);
                    UserProfile userProfile = users.get(2);
                    TopicPost topicPost = new TopicPost();
                    topicPost.userImage = userProfile.userImage;
                    topicPost.userLevel = userProfile.userLevel;
                    topicPost.ggid = userProfile.ggid;
                    topicPost.userName = userProfile.username;
                    intent.putExtra("Topic", topicPost);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pop_in_activity_enter_from_right,
                                    R.anim.pop_in_activity_out_to_top);
                }
                break;
            // Card four uses index 3, with the same copy and launch steps.
            case R.id.user_card_4:
                if (users != null && users.size() >= 4)
                {
                    Intent intent = new Intent(context, UserCardActivity.class);
                    UserProfile userProfile = users.get(3);
                    TopicPost topicPost = new TopicPost();
                    topicPost.userImage = userProfile.userImage;
                    topicPost.userLevel = userProfile.userLevel;
                    topicPost.ggid = userProfile.ggid;
                    topicPost.userName = userProfile.username;
                    intent.putExtra("Topic", topicPost);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pop_in_activity_enter_from_right,
                                    R.anim.pop_in_activity_out_to_top);
                }
                break;
            // Card five uses index 4 and needs at least five entries.
            case R.id.user_card_5:
                if (users != null && users.size() >= 5)
                {
                    Intent intent = new Intent(context, UserCardActivity.class);
                    UserProfile userProfile = users.get(4);
                    TopicPost topicPost = new TopicPost();
                    topicPost.userImage = userProfile.userImage;
                    topicPost.userLevel = userProfile.userLevel;
                    topicPost.ggid = userProfile.ggid;
                    topicPost.userName = userProfile.username;
                    intent.putExtra("Topic", topicPost);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pop_in_activity_enter_from_right,
                                    R.anim.pop_in_activity_out_to_top);
                }

                break;
            default:
                break;
        }
    }

}
