/*
 * Shows one investment item's details, taken from an InvestDetailBean passed in the launching
 * Intent, across four ViewPager pages kept in step with a RadioGroup of tabs and four indicator
 * views. Page 0 lists the person, their company and their attestations, page 1 the project text
 * plus pledge or guarantee rows, and pages 2 and 3 are lists backed by adapters over the bean's
 * record and repayment lists. Swiping checks the matching tab, and checking a tab moves the pager,
 * moves the indicator and refills that page. The invest button opens a NowInvestPop only after
 * checks on status, login and ownership pass; otherwise it shows a toast or opens Login.
 */
package com.bribebex.qianjindai.invest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.Invest_Detailtwo_hkAdapter;
import com.bribebex.qianjindai.adapter.Invest_Detailtwo_tbAdapter;
import com.bribebex.qianjindai.adapter.ViewPager_Adapter;
import com.bribebex.qianjindai.bean.InvestDetailBean;
import com.bribebex.qianjindai.bean.InvestDetailBeanPerson;
import com.bribebex.qianjindai.bean.InvestDetailBean_DanBao;
import com.bribebex.qianjindai.bean.InvestDetailBean_Diya;
import com.bribebex.qianjindai.bean.InvestDetailBean_attestList;
import com.bribebex.qianjindai.login.Login;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;
import com.bribebex.qianjindai.view.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Invest_detail2 extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private XListView tblist,hklist;
	private ViewPager vpg;
	private Invest_Detailtwo_tbAdapter tbAd;
	private Invest_Detailtwo_hkAdapter hkAd;
	private RadioGroup rg;
	/**
	 * Pages in pager order: index 0 to 3 matches tabs r1 to r4 and indicator views view1 to view4.
	 */
	private List<View> views=new ArrayList<View>();
	private ViewPager_Adapter viewadapter;
	private TextView tv_title,tv_right,tv_projectinfo,tv_howtouse,tv_moneyfrom;
	private String title_inten;
	private ImageView iv_back;
	/**
	 * Indicator views under the tabs; setViewvisi shows exactly one of them by page index.
	 */
	private View view1,view2,view3,view4;
	private RelativeLayout rl_nowinvest;
	private TextView tv_yure;
	private LinearLayout ll_rengzhe;
	private TextView name,nameid,age,education,adress,marry,work,money,comanytype,comanyhang,comanyadress,comanymuch,comanytime;
	private LinearLayout ll_diya;
	private TextView tv_renzhen;
	private InvestDetailBean bean;
	private NowInvestPop pop;
	/**
	 * 0 selects the "own product" toast; any other value selects the "own loan" toast and adds the
	 * istrance check in onClick.
	 */
	private int type_project=0;
	/**
	 * Not read here; only passed on to NowInvestPop.
	 */
	private int creditorId=0;
	/**
	 * Compared with the logged-in member id in onClick to stop buying one's own loan when
	 * type_project is not 0.
	 */
	private int istrance=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_detailtwo);
		title_inten=getIntent().getStringExtra("title");
		bean=(InvestDetailBean) getIntent().getSerializableExtra("bean");
		// Missing int extras default to 0, so a plain launch behaves as type_project 0 with
		// creditorId and istrance 0.
		type_project=getIntent().getIntExtra("type_project", 0);
		creditorId=getIntent().getIntExtra("creditorId", 0);
		istrance=getIntent().getIntExtra("istrance", 0);
		// Any exception thrown while building the screen, for example when the "bean" extra is
		// absent and bean is null, is reported here and closes the half-built screen.
		try {
			initView();
		} catch (Exception e) {
			MyTool.makeToast(this, "数据加载失败");
			finish();
		}
	}
	
	/**
	 * Order matters: initViewpager must create the page views and adapter before
	 * rg.check(R.id.r1), because the listener that check can fire calls setOneData and
	 * vpg.setCurrentItem. view1 to view4 must also be found first, since setViewvisi dereferences
	 * them.
	 */
	private void initView() {
		tv_title=(TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(title_inten+"");
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
		tv_right.setText("充值");
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		rg=(RadioGroup) findViewById(R.id.rg);
		vpg=(ViewPager) findViewById(R.id.vpg);
		rl_nowinvest=(RelativeLayout) findViewById(R.id.rl_nowinvest);
		tv_yure=(TextView) findViewById(R.id.tv_yure);
		rl_nowinvest.setOnClickListener(this);
		initViewpager();
		
		view1=findViewById(R.id.view1);
		view2=findViewById(R.id.view2);
		view3=findViewById(R.id.view3);
		view4=findViewById(R.id.view4);
		
		
		// The listener is attached before the check so the initial selection runs through
		// onCheckedChanged; setViewvisi(0) then sets the indicator directly as well.
		rg.setOnCheckedChangeListener(this);
		rg.check(R.id.r1);
		setViewvisi(0);
		UtilToos.setBiaoButton(bean.getBaseInfo().getStatu(), rl_nowinvest, tv_yure);
	}
	/**
	 * Inflates the four pages in a fixed order, so a page's position in views equals its tab
	 * index. setOneData runs as soon as page 0's text views are found, so page 0 has content even
	 * before any tab event. Pages 2 and 3 get their adapters straight from the bean's lists.
	 */
	private void initViewpager() {
		View v=LayoutInflater.from(Invest_detail2.this).inflate(R.layout.invest_detailtwo_useritem, null);
		views.add(v);
		//names,edu,addr,marry,work,sal,industy,addr_com,size_com,year_com,idcard
		name=(TextView) v.findViewById(R.id.name);
		nameid=(TextView) v.findViewById(R.id.nameid);
		age=(TextView) v.findViewById(R.id.age);
		education=(TextView) v.findViewById(R.id.education);
		adress=(TextView) v.findViewById(R.id.adress);
		marry=(TextView) v.findViewById(R.id.marry);
		work=(TextView) v.findViewById(R.id.work);
		money=(TextView) v.findViewById(R.id.money);
		
		comanytype=(TextView) v.findViewById(R.id.comanytype);
		comanyhang=(TextView) v.findViewById(R.id.comanyhang);
		comanyadress=(TextView) v.findViewById(R.id.comanyadress);
		comanymuch=(TextView) v.findViewById(R.id.comanymuch);
		comanytime=(TextView) v.findViewById(R.id.comanytime);
		tv_renzhen=(TextView) v.findViewById(R.id.tv_renzhen);
		
		ll_rengzhe=(LinearLayout) v.findViewById(R.id.ll_rengzhe);
		setOneData();
		
		View v2=LayoutInflater.from(Invest_detail2.this).inflate(R.layout.invest_detailtwo_fkitem, null);
		views.add(v2);
		tv_projectinfo=(TextView) v2.findViewById(R.id.tv_projectinfo);
		tv_howtouse=(TextView) v2.findViewById(R.id.tv_howtouse);
		tv_moneyfrom=(TextView) v2.findViewById(R.id.tv_moneyfrom);
		ll_diya=(LinearLayout) v2.findViewById(R.id.ll_diya);
		
		View v3=LayoutInflater.from(Invest_detail2.this).inflate(R.layout.invest_detailtwo_tblist, null);
		tblist=(XListView) v3.findViewById(R.id.list);
		views.add(v3);
		
		View v4=LayoutInflater.from(Invest_detail2.this).inflate(R.layout.invest_detailtwo_hklist, null);
		hklist=(XListView) v4.findViewById(R.id.list);
		views.add(v4);
		
		viewadapter=new ViewPager_Adapter(views);
		vpg.setAdapter(viewadapter);
		vpg.setOnPageChangeListener(new viewListener());
		
		tbAd=new Invest_Detailtwo_tbAdapter(bean.getInvestRecordList(),Invest_detail2.this);
		tblist.setAdapter(tbAd);
		
		hkAd=new Invest_Detailtwo_hkAdapter(bean.getRepayPlanList(),Invest_detail2.this);
		hklist.setAdapter(hkAd);
		
		// The lists only show data already in the bean, so pull-to-load and pull-to-refresh are
		// turned off on both.
		tblist.setPullLoadEnable(false);
		tblist.setPullRefreshEnable(false);
		hklist.setPullLoadEnable(false);
		hklist.setPullRefreshEnable(false);
		
	}
	/**
	 * Maps a swiped-to page back to its radio button. Checking it runs onCheckedChanged, which
	 * calls setCurrentItem with the page already shown and refills that page's content. Indexes
	 * above 3 do nothing.
	 */
	private class viewListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int arg0) {
			switch(arg0)
			{
			case 0:
				rg.check(R.id.r1);
				break;
			case 1:
				rg.check(R.id.r2);
				break;
			case 2:
				rg.check(R.id.r3);
				break;
			case 3:
				rg.check(R.id.r4);
				break;
			}
		}
	}
	
	
	/**
	 * Fills page 1. Guarantee rows are added only when the pledge list is null or empty, so
	 * ll_diya never holds both kinds. For example, 2 pledges and 1 guarantee give just 2 pledge
	 * rows. This runs on every r2 selection; each builder clears ll_diya first, so reselecting the
	 * tab does not duplicate rows.
	 */
	private void settwoData() {
		if(bean!=null)
		{
			tv_projectinfo.setText(bean.getBaseInfo().getProjectDescript());
			tv_howtouse.setText(bean.getBaseInfo().getUse());
			tv_moneyfrom.setText(bean.getBaseInfo().getRepaySource());
		}
		
		
		if(bean.getPledgelist()!=null&&bean.getPledgelist().size()>0)
		{
			addview_diya(bean.getPledgelist());
		}
		
		if(bean.getGuranteeList()!=null&&bean.getGuranteeList().size()>0)
		{
			if(bean.getPledgelist()==null||bean.getPledgelist().size()<=0)
			{
				addview_danbao(bean.getGuranteeList());
			}
		}
	}

	/**
	 * Builds one row per pledge from the same row layout, with labels chosen by mortgage type.
	 * Type 1 uses six labelled slots, including an area slot, and shows the remark row only when
	 * the remark is non-null. Types 2 and 3 use five slots with no area, hide the remark row and
	 * put the remark in slot five. Any other type adds no row. Each value is set inside its own
	 * empty catch, so a failing getter leaves that slot as inflated and the row is still added.
	 */
	private void addview_diya(List<InvestDetailBean_Diya> pledgelist) {
		ll_diya.removeAllViews();
		int leng=pledgelist.size();
		for(int i=0;i<leng;i++)
		{
			if(pledgelist.get(i).getMortgageType()==1)
			{
				View views_diya=View.inflate(Invest_detail2.this, R.layout.invest_detailtwo_item_diya, null);
				LinearLayout lldysm=(LinearLayout) views_diya.findViewById(R.id.ll_last);
				TextView tv_allname=(TextView) views_diya.findViewById(R.id.tv_allname);
				TextView tv_name1=(TextView) views_diya.findViewById(R.id.tv_name1);
				tv_name1.setText("房屋地址");
				TextView tv_name2=(TextView) views_diya.findViewById(R.id.tv_name2);
				tv_name2.setText("房屋面积");
				TextView tv_name3=(TextView) views_diya.findViewById(R.id.tv_name3);
				tv_name3.setText("总评估值");
				TextView tv_name4=(TextView) views_diya.findViewById(R.id.tv_name4);
				tv_name4.setText("市场价值");
				TextView tv_name5=(TextView) views_diya.findViewById(R.id.tv_name5);
				tv_name5.setText("购买时间");
				TextView tv_name6=(TextView) views_diya.findViewById(R.id.tv_name6);
				tv_name6.setText("抵押说明");
				
				tv_allname.setText(pledgelist.get(i).getMortageTypeName()+"");
				TextView tv_cotext1=(TextView) views_diya.findViewById(R.id.tv_cotext1);
				tv_cotext1.setText(pledgelist.get(i).getAddrOrBrand()+"");
				TextView tv_cotext2=(TextView) views_diya.findViewById(R.id.tv_cotext2);
				try {
					// The value passes through UtilToos.getStringToFloat before the square-metre
					// suffix is appended; if that throws, the slot keeps its layout text.
					tv_cotext2.setText(UtilToos.getStringToFloat(pledgelist.get(i).getSquerOrDate())+"㎡");
				} catch (Exception e3) {
				}
				TextView tv_cotext3=(TextView) views_diya.findViewById(R.id.tv_cotext3);
				try {
					tv_cotext3.setText("￥"+pledgelist.get(i).getCountPriceStr());
				} catch (Exception e2) {
				}
				TextView tv_cotext4=(TextView) views_diya.findViewById(R.id.tv_cotext4);
				try {
					tv_cotext4.setText("￥"+pledgelist.get(i).getEvaluation());
				} catch (Exception e1) {
				}
				
				TextView tv_cotext5=(TextView) views_diya.findViewById(R.id.tv_cotext5);
				try {
					tv_cotext5.setText(pledgelist.get(i).getGetInDateStr()+"");
				} catch (Exception e) {
				}
				
				// Only a null remark hides the last row; an empty string still shows it.
				if(pledgelist.get(i).getMortgageRemark()!=null)
				{
					lldysm.setVisibility(View.VISIBLE);
					TextView tv_cotext6=(TextView) views_diya.findViewById(R.id.tv_cotext6);
					tv_cotext6.setText(pledgelist.get(i).getMortgageRemark()+"");
				}else
				{
					lldysm.setVisibility(View.GONE);
				}
				
				ll_diya.addView(views_diya);
			}else if(pledgelist.get(i).getMortgageType()==2||pledgelist.get(i).getMortgageType()==3)
			{
				//MortageTypeName,AddrOrBrand,SquerOrDate,CountPriceStr,Evaluation,GetInDateStr,MortgageRemark
				View views_diya=View.inflate(Invest_detail2.this, R.layout.invest_detailtwo_item_diya, null);
				LinearLayout lldysm=(LinearLayout) views_diya.findViewById(R.id.ll_last);
				// Slot five here shows the remark, so the separate remark row stays hidden for
				// these types.
				lldysm.setVisibility(View.GONE);
				TextView tv_allname=(TextView) views_diya.findViewById(R.id.tv_allname);
				TextView tv_name1=(TextView) views_diya.findViewById(R.id.tv_name1);
				tv_name1.setText("品       牌");
				TextView tv_name2=(TextView) views_diya.findViewById(R.id.tv_name2);
				tv_name2.setText("总评估值");
				TextView tv_name3=(TextView) views_diya.findViewById(R.id.tv_name3);
				tv_name3.setText("市场价值");
				TextView tv_name4=(TextView) views_diya.findViewById(R.id.tv_name4);
				tv_name4.setText("购买时间");
				TextView tv_name5=(TextView) views_diya.findViewById(R.id.tv_name5);
				tv_name5.setText("抵押说明");
				
				tv_allname.setText(pledgelist.get(i).getMortageTypeName()+"");
				TextView tv_cotext1=(TextView) views_diya.findViewById(R.id.tv_cotext1);
				tv_cotext1.setText(pledgelist.get(i).getAddrOrBrand()+"");
				TextView tv_cotext2=(TextView) views_diya.findViewById(R.id.tv_cotext2);
				try {
					tv_cotext2.setText("￥"+pledgelist.get(i).getCountPriceStr());
				} catch (Exception e2) {
				}
				TextView tv_cotext3=(TextView) views_diya.findViewById(R.id.tv_cotext3);
				try {
					tv_cotext3.setText("￥"+pledgelist.get(i).getEvaluation());
				} catch (Exception e1) {
				}
				
				TextView tv_cotext4=(TextView) views_diya.findViewById(R.id.tv_cotext4);
				try {
					tv_cotext4.setText(pledgelist.get(i).getGetInDateStr()+"");
				} catch (Exception e) {
				}
				TextView tv_cotext5=(TextView) views_diya.findViewById(R.id.tv_cotext5);
				
				try {
					// Concatenation turns a null remark into the text "null" rather than throwing,
					// unlike the type 1 branch, which hides the row instead.
					tv_cotext5.setText(pledgelist.get(i).getMortgageRemark()+"");
				} catch (Exception e) {
				}
				ll_diya.addView(views_diya);
				
			}
		}
	}

	/**
	 * Adds one row per guarantee, showing the company name and capital from getCompanInfoEntity().
	 * ll_diya is cleared only when there are no pledges, matching the condition settwoData already
	 * requires before calling this.
	 */
	private void addview_danbao(List<InvestDetailBean_DanBao> guranteeList) {
		if(bean.getPledgelist()==null||bean.getPledgelist().size()<=0)
		{
			ll_diya.removeAllViews();
		}
		int leng=guranteeList.size();
		for(int i=0;i<leng;i++)
		{
			View views_danbao=View.inflate(Invest_detail2.this, R.layout.invest_detailtwo_item_danbao, null);
			
			TextView tv_cotext1=(TextView) views_danbao.findViewById(R.id.tv_cotext1);
			tv_cotext1.setText(guranteeList.get(i).getCompanInfoEntity().getlCmpName()+"");
			
			TextView tv_cotext2=(TextView) views_danbao.findViewById(R.id.tv_cotext2);
			tv_cotext2.setText(guranteeList.get(i).getCompanInfoEntity().getsCmpCapital()+"");
			
			ll_diya.addView(views_danbao);
		}
	}

	/**
	 * Fills page 0 from the bean's base info. Company fields are set only when PersonalCmpInfo is
	 * non-null; otherwise they keep their layout text. The attestation rows are then rebuilt. This
	 * runs once from initViewpager and again on every r1 selection.
	 */
	private void setOneData() {
		if(bean!=null)
		{
			//设置第一页的数据
			InvestDetailBeanPerson personbean=bean.getBaseInfo().getPsnEntity();
			if(personbean!=null)
			{
				// The name passes through UtilToos.daManame before display. String concatenation
				// writes the text "null" for null fields throughout this method.
				name.setText(UtilToos.daManame(personbean.getsName())+"");
				nameid.setText(personbean.getId()+"");
				age.setText(personbean.getAge()+"岁");
				education.setText(personbean.getsEducation()+"");
				adress.setText(personbean.getsCensus()+"");
				marry.setText(personbean.getsMaritalStatu()+"");
				work.setText(personbean.getWorkStatu()+"");
				// The currency sign is prefixed directly, so a null income shows as the sign
				// followed by "null".
				money.setText("￥"+personbean.getsMonthlyIncome());
				if(personbean.getPersonalCmpInfo()!=null)
				{
					//CmpType,CmpIndustry,CmpScale,CmpAddr,CmpYear
					comanytype.setText(personbean.getPersonalCmpInfo().getCmpType()+"");
					comanyhang.setText(personbean.getPersonalCmpInfo().getCmpIndustry()+"");
					comanyadress.setText(personbean.getPersonalCmpInfo().getCmpAddr()+"");
					comanymuch.setText(personbean.getPersonalCmpInfo().getCmpScale()+"");
					comanytime.setText(personbean.getPersonalCmpInfo().getCmpYear()+"");
				}
			}
		}
		
		
		
		if(bean!=null)
		{
			List<InvestDetailBean_attestList> affixAtteshList=bean.getAffixAtteshList();
			addview(affixAtteshList);
		}
	}

	/**
	 * Clears ll_rengzhe and adds one row per attestation entry, each with its type name and the
	 * same fixed status text. An empty list leaves the section with no rows.
	 */
	private void addview(List<InvestDetailBean_attestList> affixAtteshList) {
		ll_rengzhe.removeAllViews();
		int leng=affixAtteshList.size();
		for(int i=0;i<leng;i++)
		{
			View views_renzhen=View.inflate(Invest_detail2.this, R.layout.invest_detail_rengzhen_item, null);
			TextView tv_title1=(TextView) views_renzhen.findViewById(R.id.tv_title1);
			TextView tv_statu1=(TextView) views_renzhen.findViewById(R.id.tv_statu1);
			tv_statu1.setText("已认证");
			tv_title1.setText(affixAtteshList.get(i).getTypeName()+"");
			ll_rengzhe.addView(views_renzhen);
		}
	}

	/**
	 * Back closes the screen. The top-right button goes to UtilToos.getRenzen for a logged-in
	 * member, or to Login with from=1 otherwise. The invest area does nothing unless the base
	 * status is 0.
	 */
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId())
		{
		case R.id.iv_back:
			finish();
			UtilToos.back(Invest_detail2.this);
			break;
		case R.id.tv_right:
			if(UtilToos.isLogin(Invest_detail2.this))
			{
				UtilToos.getRenzen(Invest_detail2.this, UtilToos.getMemberid(Invest_detail2.this), 0);
			}else
			{
				startActivity(new Intent(Invest_detail2.this,Login.class).putExtra("from", 1));
				UtilToos.forward(Invest_detail2.this);
			}
			break;
		case R.id.rl_nowinvest:
			if(bean.getBaseInfo().getStatu()==0)
			{
				if(UtilToos.isLogin(Invest_detail2.this))
				{
					// Inner break statements leave the whole switch, so a blocked purchase never
					// reaches the NowInvestPop creation below.
					if(UtilToos.getMemberid(Invest_detail2.this)==bean.getBaseInfo().getMemberId())
					{
						if(type_project==0)
						{
							MyTool.makeToast(Invest_detail2.this, "自己的产品不能购买");
						}else
						{
							MyTool.makeToast(Invest_detail2.this, "自己的借款不能购买");
						}
						break;
					}
					
					// Example: with type_project 1, istrance 42 and logged-in member 42, the toast
					// shows and no popup opens.
					if(type_project!=0)
					{
						if(istrance==UtilToos.getMemberid(Invest_detail2.this))
						{
							MyTool.makeToast(Invest_detail2.this, "自己的借款不能购买");
							break;
						}
					}
					
					
					// A new popup is built on each accepted tap and handed to MyTool.investMake
					// together with the invest button it is tied to.
					pop=new NowInvestPop(Invest_detail2.this, bean, type_project, creditorId);
					MyTool.investMake(rl_nowinvest, Invest_detail2.this, pop);
				}else
				{
					startActivity(new Intent(Invest_detail2.this,Login.class).putExtra("from", 1));
					UtilToos.forward(Invest_detail2.this);
				}
			}
			break;
		}
	}
	
	/**
	 * Runs the same finish and UtilToos.back steps as the back icon, so both ways out close the
	 * screen in the same way.
	 */
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        UtilToos.back(Invest_detail2.this);
    }

	/**
	 * Each tab moves the indicator, then the pager, then refreshes its content. Tabs r1 and r2
	 * rebuild their pages; r3 and r4 only show a toast when their list is empty, because their
	 * adapters were bound once in initViewpager.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		switch(arg1)
		{
		case R.id.r1:
			setViewvisi(0);
			vpg.setCurrentItem(0);
			setOneData();
			break;
		case R.id.r2:
			setViewvisi(1);
			vpg.setCurrentItem(1);
			settwoData();
			break;
		case R.id.r3:
			setViewvisi(2);
			vpg.setCurrentItem(2);
			
			if(bean.getInvestRecordList().size()<0||bean.getInvestRecordList().size()==0)
			{
				MyTool.makeToast(Invest_detail2.this, "没有投标记录");
			}
			
			break;
		case R.id.r4:
			setViewvisi(3);
			vpg.setCurrentItem(3);
			
			if(bean.getRepayPlanList().size()<0||bean.getRepayPlanList().size()==0)
			{
				MyTool.makeToast(Invest_detail2.this, "没有还款计划");
			}
			
			break;
		}
	}
	
	/**
	 * The unselected indicators are set INVISIBLE rather than GONE, so they keep their space and
	 * the tab row does not shift. An id outside 0 to 3 hides all four.
	 */
	private void setViewvisi(int id) {
		View[] vis={view1,view2,view3,view4};
		for(int i=0;i<vis.length;i++)
		{
			if(id==i)
			{
				vis[i].setVisibility(View.VISIBLE);
			}else
			{
				vis[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
