/*
 * Lets the user pick a search field for the category given in "loadType" (1 courses, 2 caddies, 3
 * coaches), collects the search text in TeamAddMatchSchedAddName, and hands it back to the caller.
 * onCreate fills dataArray with the option labels for that type and shows them through an
 * ArrayAdapter. Each option launches the input screen with a request code that tags the field.
 * onActivityResult turns an input result of 101 into a "Type"/"val" pair and finishes with result
 * code 1002.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 *
 */
public class VoteSerchMainActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate; a missing extra gives -1, which leaves the option list
     * empty.
     */
    private int _loadType = 1;  // 1: 球场  2:好球童  3:好教练
    private TextView pageTitleView;
    private ListView listView;
    private ImageButton returnButton;

    private final List<String> dataArray = new ArrayList<String>();
    /**
     * Set only in onActivityResult, just before they are copied into the result intent.
     */
    private String retType, retValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_serch_main);
        _loadType = getIntent().getIntExtra("loadType", -1);

        //init view
        pageTitleView = (TextView) findViewById(R.id.txtview_title);

        listView = (ListView) findViewById(R.id.listView);
        returnButton = (ImageButton) findViewById(R.id.button_return);

        // set Text Title
        switch (_loadType) {
            // The labels mean by course, by number, by name and by academy. The item handler
            // matches these exact strings, so a label changed here must also be changed there.
            case 1:
                pageTitleView.setText("搜索球场");
                dataArray.add("按球场");
                break;
            case 2:
                pageTitleView.setText("搜索球童");
                dataArray.add("按编号");
                dataArray.add("按姓名");
                dataArray.add("按球场");
                break;
            case 3:
                pageTitleView.setText("搜索教练");
                dataArray.add("按编号");
                dataArray.add("按姓名");
                dataArray.add("按学院");
                break;

            default:
                break;
        }

        returnButton.setOnClickListener(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1,
                dataArray);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Dispatch goes by label text, not by position, because the option order differs
                // between types.
                String retString = (String) parent.getItemAtPosition(position);
                if (retString.equalsIgnoreCase("按姓名")) {
                    Intent intent = new Intent(VoteSerchMainActivity.this, TeamAddMatchSchedAddName.class);
                    intent.putExtra("placeholder", "请输入姓名搜索");
                    intent.putExtra("title", "姓名搜索");
                    intent.putExtra("emptyTip", "请输入姓名");
                    intent.putExtra("backcolor", R.color.defalut_color);
                    // Request code 100 marks a name search, 101 a number search and 102 a course
                    // search; onActivityResult maps them back to a Type.
                    startActivityForResult(intent, 100);

                } else if (retString.equalsIgnoreCase("按编号")) {
                    Intent intent = new Intent(VoteSerchMainActivity.this, TeamAddMatchSchedAddName.class);
                    intent.putExtra("placeholder", "请输入编号搜索");
                    intent.putExtra("title", "编号搜索");
                    intent.putExtra("emptyTip", "请输入编号");
                    intent.putExtra("backcolor", R.color.defalut_color);
                    startActivityForResult(intent, 101);

                } else if (retString.equalsIgnoreCase("按球场")) {
                    Intent intent = new Intent(VoteSerchMainActivity.this, TeamAddMatchSchedAddName.class);
                    intent.putExtra("placeholder", "请输入球场名搜索");
                    intent.putExtra("title", "球场搜索");
                    intent.putExtra("emptyTip", "请输入球场名");
                    intent.putExtra("backcolor", R.color.defalut_color);
                    startActivityForResult(intent, 102);

                } else if (retString.equalsIgnoreCase("按学院")) {
                    Intent intent = new Intent(VoteSerchMainActivity.this, TeamAddMatchSchedAddName.class);
                    intent.putExtra("placeholder", "请输入学院名搜索");
                    intent.putExtra("title", "学院搜索");
                    intent.putExtra("emptyTip", "请输入学院名");
                    intent.putExtra("backcolor", R.color.defalut_color);
                    // Academy search reuses request code 102, so its text comes back with Type
                    // "Course".
                    startActivityForResult(intent, 102);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 from the input screen counts as a submitted value, read from its
        // "name" extra. Any other result, such as a cancel, leaves this screen open with no result
        // set.
        if (100 == requestCode && 101 == resultCode) {
            retType = "Name";
            retValue = data.getStringExtra("name");
            Intent retIntent = new Intent();
            retIntent.putExtra("Type", retType);
            retIntent.putExtra("val", retValue);
            // The caller receives result code 1002 with "Type" set to "Name", "NO" or "Course" and
            // "val" holding the entered text.
            setResult(1002, retIntent);
            finish();
        } else if (101 == requestCode && 101 == resultCode) {
            retType = "NO";
            retValue = data.getStringExtra("name");
            Intent retIntent = new Intent();
            retIntent.putExtra("Type", retType);
            retIntent.putExtra("val", retValue);
            setResult(1002, retIntent);
            finish();
        } else if (102 == requestCode && 101 == resultCode) {
            retType = "Course";
            retValue = data.getStringExtra("name");
            Intent retIntent = new Intent();
            retIntent.putExtra("Type", retType);
            retIntent.putExtra("val", retValue);
            setResult(1002, retIntent);
            finish();
        }
    }
}
