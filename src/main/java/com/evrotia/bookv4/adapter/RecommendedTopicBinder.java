/*
 * Binds a single recommended-topic block inside an existing root view, and opens the topic screen
 * when it is tapped. The constructor reads the screen width and sets the loader's loading and
 * failure images. It then looks up the period, content and cover views, plus the layout that
 * receives clicks. setTopic stores the topic and fills the texts and the cover from topic.img.
 * onClick launches TopicDetailActivity with that topic and a TYPE of RECOMMEND.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.ui.TopicDetailActivity;
import com.evrotia.bookv4.widget.FragmentTopicDiscuss;

public class RecommendedTopicBinder implements View.OnClickListener
{
    private ImageView coverView;
    private TextView periodView;
    private TextView contentView;
    private RelativeLayout layout;
    private View rootView;
    private TopicDetail topic;
    private Activity activity;
    int screenWidth;
    private ImageLoader imageLoader;

    public RecommendedTopicBinder(Activity activity, View rootView)
    {
        this.activity = activity;
        this.rootView = rootView;
        this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        imageLoader = ImageLoader.getInstance(activity);
        imageLoader.setLoadingImage(R.drawable.index_section_topic_default);
        imageLoader.setLoadFailedImage(R.drawable.index_section_topic_failed);
        this.bindViews();

    }

    private void bindViews()
    {
        periodView = (TextView) rootView.findViewById(R.id.period);
        contentView = (TextView) rootView.findViewById(R.id.content);
        coverView = (ImageView) rootView.findViewById(R.id.recommend_topic_cover);
        layout = (RelativeLayout) rootView.findViewById(R.id.recommend_topic_layout);
        layout.setOnClickListener(this);
    }

    /**
     * A null topic is still stored, so later taps do nothing, but the views keep the text and
     * image of the previous topic.
     */
    public void setTopic(TopicDetail topic)
    {
        this.topic = topic;
        if (topic != null)
        {
            periodView.setText(topic.period);
            contentView.setText(topic.content);
            imageLoader.display(coverView, topic != null ? topic.img : "");
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.recommend_topic_layout:
            // Taps are ignored before any topic is set, or after a null one.
            if (topic != null)
            {
                Intent intent = new Intent();
                intent.putExtra("topic", topic);
                intent.putExtra(FragmentTopicDiscuss.TYPE, FragmentTopicDiscuss.RECOMMEND);
                intent.setClass(activity, TopicDetailActivity.class);
                // Uses the same request code, 32021, as HomeSectionBinder, so a result does not
                // reveal which binder started the screen.
                activity.startActivityForResult(intent, 32021);
                activity.overridePendingTransition(R.anim.pop_in_activity_enter_from_right,
                                R.anim.pop_in_activity_out_to_top);
            }
            break;
        default:
            break;
        }
    }
}
