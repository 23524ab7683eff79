/*
 * Base for screens showing one list: onCreate calls the subclass's setLayoutView, and setListView
 * hooks item clicks to onItemClick. The inner Adapter reads listData and hands each row to the
 * subclass's getView.
 */
package com.veltatro.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.veltatro.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带一个列表的界面：子类给出布局、每一行的视图和点击处理
 */
public abstract class AdapterActivity<T> extends BaseActivity {

    protected List<T> listData = new ArrayList<T>();

    protected Adapter adapter;

    protected View listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView();
    }

    protected abstract void setLayoutView();

    protected abstract View getView(int position, View convertView);

    protected abstract void onItemClick(AdapterView<?> adapterView, View view, int position, long id);

    /**
     * The view with this id must be an AdapterView or the cast throws ClassCastException; call it
     * after the content view is set so findViewById can find it.
     */
    protected void setListView(int id) {
        listView = findViewById(id);
        ((AdapterView<?>) listView).setOnItemClickListener(this::onItemClick);
    }

    public class Adapter extends BaseAdapter {
        public Adapter(Context context) {
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Delegates to the outer activity; the parent is not passed on.
            return AdapterActivity.this.getView(position, convertView);
        }
    }
}
