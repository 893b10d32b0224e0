/*
 * After each edit of a price field, writes the matching coin amount to kanPdtAdd.hpdtCoins and to
 * the given coins TextView.
 */
package wellario.sample;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

class PriceTextWatcher implements TextWatcher {
  private View coinsView;
  	final MyKanPdtAdd kanPdtAdd;
  	
  	public PriceTextWatcher(MyKanPdtAdd kanPdtAdd, View coinsView){
  		super();
  		this.kanPdtAdd = kanPdtAdd;
  		this.coinsView=coinsView;
  	}
  	
  	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {    
	}    
  
  	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,  int after) {    
	}    
  
  	@Override
	public void afterTextChanged(Editable editable) {
		 try{
	    	 // The text is read as a float and truncated, so "12.9" counts as 12.
	    	 int myprice=Float.valueOf(Float.parseFloat(editable.toString())).intValue();
	    	 // The yuan_to_coins rate is truncated before multiplying; e.g. rate "10.5" and price
	    	 // 12 give 10*12 = 120.
	    	 int nowcoins=new Float((String) kanPdtAdd.parent.dic.get("yuan_to_coins")).intValue()*myprice;
	    	 kanPdtAdd.hpdtCoins=String.valueOf(nowcoins);
	    	 ((TextView)coinsView).setText(kanPdtAdd.hpdtCoins);
	     }catch(Exception e){
	    	 ((TextView)coinsView).setText("");
	    	 // Unparsable input, such as an empty field or "abc", blanks the coins view and clears
	    	 // the field.
	    	 editable.clear();
	    }
	}
}
