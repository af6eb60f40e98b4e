/*
 * Shows one news item. onCreate reads the title and content extras sent by the news list, then
 * initView puts the title in tv_newstitle and passes the content to UtilToos.forHtmlView together
 * with the HtmlView. The back icon and the back key both finish the screen and call UtilToos.back.
 */
package com.bribebex.qianjindai.ac;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinia.view.htmlview.HtmlView;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.UtilToos;

public class AcNewsDetail extends Activity implements View.OnClickListener {
    //标题
    private TextView tv_title;
    //返回键
    private ImageView iv_back;
    //接受传递过来的数据
    private String content, title;
    //自定义的html
    private HtmlView html;
    private TextView tv_newstitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acnewsdetail);
        // Both extras are read before initView, which uses them; a missing extra comes back as
        // null.
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.common_titlestr);
        // The header always shows this fixed text, whatever the item is.
        tv_title.setText("新闻动态");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        html = (HtmlView) findViewById(R.id.myhtmlview);
        tv_newstitle = (TextView) findViewById(R.id.tv_newstitle);
        // Concatenating with "" makes a null title display as the text "null" rather than passing
        // null to setText.
        tv_newstitle.setText(title + "");

        UtilToos.forHtmlView(html, content);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                UtilToos.back(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        UtilToos.back(this);
    }

}
