/*
 * Shows a driver's profile from Intent extras: name, plate number, order count, a rating bar and a
 * head image. initView reads the extras and builds the image path, then viewInit binds the views
 * before getPeopleInfo fills them. The order matters, because getPeopleInfo writes to fields that
 * only viewInit sets.
 */
package com.velmelio.WQTaxi;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velmelio.WQTaxi.base.BaseActivity;
import com.velmelio.WQTaxi.base.HiGoApplication;
import com.velmelio.WQTaxi.tools.HttpRequest;
import com.velmelio.binliandishi.R;

import net.tsz.afinal.FinalBitmap;

//司机信息详细界面Activity
public class PeopleInfoDetaileActivity extends BaseActivity 
{
	private String count;		//司机接单数量
	private String Driver_name;	//司机名称
	private String Mobile;		//司机联系方式
	private String Cart_code;  	//车牌号
	private String head;			//司机头像
	private String grade;		//司机分数
	
	private String path;	

	
	private ImageView img_pid_back;	//返回
	private TextView txt_pid_name,txt_pid_cartcode,txt_pid_count;	//司机姓名，车牌号，接单数量
	private ImageView img_pid_head;		//司机头像
	private RatingBar room_ratingbar;	//司机的分数

	@Override
	protected void initView() {
		HiGoApplication.getInstance().addActivity2List(this);
		setContentView(R.layout.activity_people_info_detaile);	
		Intent intent = getIntent();
		count = intent.getStringExtra("count");				//司机接单数量	
		Driver_name = intent.getStringExtra("Driver_name");	//司机姓名
		Mobile = intent.getStringExtra("Mobile");			//司机联系方式
		Cart_code = intent.getStringExtra("Cart_code");		//车牌号
		head = intent.getStringExtra("head");				//司机头像
		grade = intent.getStringExtra("grade");				//司机评分
		
		// The image address is picPath with the image name from the "head" extra appended.
		path = HttpRequest.picPath+ head;		//司机头像路径

		// The views must be bound here before getPeopleInfo writes to them.
		viewInit();		//控件初始化
		getPeopleInfo();	//获取司机信息
		
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View view) {

	}
	public void viewInit()		//控件初始化
	{
		// 返回
		img_pid_back = (ImageView) findViewById(R.id.img_pid_back);
		img_pid_back.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{
				PeopleInfoDetaileActivity.this.finish();
			}
		});
		//司机姓名
		txt_pid_name = (TextView) findViewById(R.id.txt_pid_name);
		//司机车牌号
		txt_pid_cartcode = (TextView) findViewById(R.id.txt_pid_cartcode);
		//评分的星星
		room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
		//司机接单量
		txt_pid_count = (TextView) findViewById(R.id.txt_pid_count);
		//司机头像
		img_pid_head = (ImageView) findViewById(R.id.img_pid_head);
	}
	
	public void getPeopleInfo()
	{
		txt_pid_name.setText(Driver_name);
		txt_pid_cartcode.setText(Cart_code);
		// The grade extra is parsed as a float, so "3.5" fills three and a half stars.
		room_ratingbar.setRating(Float.valueOf(grade));
		txt_pid_count.setText(count);
		// FinalBitmap loads the image at path into img_pid_head.
		FinalBitmap bitmap = FinalBitmap.create(this);
		bitmap.display(img_pid_head, path);
		
	}
}
