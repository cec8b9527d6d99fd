/*
 * Opens UserCardActivity for the user shown in a UserListAdapter row, passing a new TopicPost
 * built from that row's AudioItem under the key Topic, then applies the slide-left transition.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.ui.UserCardActivity;

class UserCardClickListener implements OnClickListener {

    final UserListAdapter adapter;
    
    final int position;
    
    UserCardClickListener(UserListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        
        Intent userCardIntent = new Intent(adapter.context,
                UserCardActivity.class);
        // Only userImage, userName and the id are copied; GGId on the AudioItem becomes ggid on
        // the TopicPost, and every other TopicPost field keeps its default.
        TopicPost user = new TopicPost();
        user.userImage = adapter.users.get(position).userImage;
        user.userName = adapter.users.get(position).userName;
        user.ggid = adapter.users.get(position).GGId;
        userCardIntent.putExtra("Topic", user);
        // startActivity runs on the adapter's context, but the transition call after it casts that
        // context to Activity, so the adapter must be built with an Activity or the cast throws
        // ClassCastException.
        adapter.context.startActivity(userCardIntent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_left_out);
    }

}
