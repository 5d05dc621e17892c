/*
 * Stand-in for the IM service's conversation page: a plain page naming the conversation (title,
 * user or group with its members). Messages aren't sent: the IM service can't be had.
 */
package imservice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(32, 32, 32, 32);
        String targetId = getIntent().getStringExtra("targetId");
        IMClient.Group group = IMClient.GROUPS.get(targetId);
        String title = getIntent().getStringExtra("title");
        addText(page, title != null ? title : group != null ? group.name : targetId);
        if (getIntent().getIntExtra("type", IMClient.CONVERSATION_PRIVATE) == IMClient.CONVERSATION_GROUP) {
            addText(page, "群聊 " + targetId + (group == null ? "" : " · " + group.members.size() + "人"));
            if (group != null) {
                addText(page, "成员: " + String.join("、", group.members));
            }
        } else {
            addText(page, "单聊 " + targetId);
        }
        setContentView(page);
        setTitle(title);
    }

    private void addText(LinearLayout page, String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        page.addView(tv);
    }
}
