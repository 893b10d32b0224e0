/*
 * Sets up three cyclic wheels for hour, minute and second inside a given view, preset to the
 * current time, and reads them back as a colon-separated string. showDateTimePicker assigns the
 * wheel fields and the text size, so it must run before getTime. Only the constructor that takes
 * both a WangMoney and a view gives it the context that sp2px needs. The start and end years are
 * static, so setting them changes them for every instance.
 */
package wellario.sample.wheelview;

import android.view.View;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import wellario.sample.R;
import wellario.sample.WangMoney;

public class WheelMain {

	private View view;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private WheelView wv_sec;
	private static int START_YEAR = 1990, END_YEAR = 2100;
	private WangMoney context;

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public WheelMain() {
	}

	public WheelMain(View view) {
		super();
		this.view = view;
	}

	public WheelMain(WangMoney context,View view) {
		super();
		this.view = view;
		this.context = context;
	}
	
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		
		// Each wheel's current item index is used as the number itself, and values below 10 get a
		// leading zero; for example, hour 7, minute 5 and second 42 give 07:05:42.
		sb.append(
			wv_hours.getCurrentItem()<10? ("0"+ wv_hours.getCurrentItem()):wv_hours.getCurrentItem()
		).append(":")
		 .append( 
			wv_mins.getCurrentItem()<10?("0"+ wv_mins.getCurrentItem()):wv_mins.getCurrentItem()
		).append(":")
		.append(
			wv_sec.getCurrentItem()<10?("0"+ wv_sec.getCurrentItem()):wv_sec.getCurrentItem()
		);
		return sb.toString();
	}

	
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public View showDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);

		String[] month_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] month_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(month_big);
		final List<String> list_little = Arrays.asList(month_little);

		
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		// The hour wheel has no format string, while minutes and seconds use %02d; getTime pads
		// all three itself either way.
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		// The ranges start at 0, so the current hour, minute and second are passed straight
		// through as item indexes.
		wv_hours.setCurrentItem(hours);
		wv_mins = (WheelView) view.findViewById(R.id.mins);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(mins);
		wv_sec = (WheelView) view.findViewById(R.id.sec);
		wv_sec.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		wv_sec.setCyclic(true);
		wv_sec.setLabel("秒");
		wv_sec.setCurrentItem(sec);
		// 16sp is converted to pixels through context, so it is null after the one-argument or
		// no-argument constructor.
		int textSize = context.sp2px(16.0F);

		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		wv_sec.TEXT_SIZE = textSize;
		return view;
	}
}
