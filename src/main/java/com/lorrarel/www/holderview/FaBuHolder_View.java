/*
 * Base for the publish-detail holders: it tags and exposes input widgets inherited from
 * HolderView, while each subclass binds its own subset of them in initWeight and fills them from
 * JSON. The call order is initWeight first, then setTag so each bound widget carries a row tag
 * plus a field key, and the getters are used afterwards to read the widgets back. The HolderView
 * overrides here all return null, and the subclasses override them.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.util.Map;

import org.json.JSONObject;

public class FaBuHolder_View extends HolderView {
    
    /**
     * Set by each subclass constructor to the decoder passed to getInstance, and used by each
     * subclass's setValue to decode text fields.
     */
    protected DecodeAndEncodeUtil decodeUtil;
    @Override
    public HolderView setValue(JSONObject object) {

       return null;
    }

    @Override
    public HolderView setValueByMap(Map<String, Object> map) {


        return null;
    }


    @Override
    public HolderView initWeight(View view) {

        return null;
    }

    @Override
    public HolderView setBackGroud(int id) {

        return null;
    }

    @Override
    public HolderView setEnable(boolean enable) {

        return null;
    }

    @Override
    public HolderView setFontColor(int id) {

        return null;
    }
    
    
    /**
     * Tags each bound widget with the caller's tag, a comma and a field key, so a widget can be
     * traced to its row and its field: tag "2" gives et_Price the tag "2,Price". The null checks
     * skip widgets the active subclass never bound, so this must run after initWeight or nothing
     * is tagged. Returns this for chaining.
     */
    public HolderView setTag(String tag){
        if(null != et_ResourceName){
            et_ResourceName.setTag(tag+","+"ResourceName");
        }
        if(null != et_Material){
            et_Material.setTag(tag+","+"Material");
        }
        if(null != et_Specification){
            et_Specification.setTag(tag+","+"Specification");
        }
        
        if(null != et_Vd){
            et_Vd.setTag(tag+","+"Vd");
        }
        if(null != et_Ad){
            et_Ad.setTag(tag+","+"Ad");
        }
        if(null != et_Std){
            et_Std.setTag(tag+","+"Std");
        }
        if(null != et_CSR){
            et_CSR.setTag(tag+","+"CSR");
        }
        if(null != et_strength){
            et_strength.setTag(tag+","+"strength");
        }
        if(null != et_xincengWeight){
            et_xincengWeight.setTag(tag+","+"xincengWeight");
        }
        // The metal subclass's setValue splits this tag on commas and keeps only the first two
        // parts, so that logic works only when the tag passed in has no comma of its own.
        if(null != tv_Yongtu){
            tv_Yongtu.setTag(tag+","+"Yongtu");
        }
        if(null != et_Factory){
            et_Factory.setTag(tag+","+"Factory");
        }
        if(null != et_Price){
            et_Price.setTag(tag+","+"Price");
        }
        if(null != et_Number){
            
            et_Number.setTag(tag+","+"Number");
        }
        
        if(null != et_Fe){
            et_Fe.setTag(tag+","+"Fe");
        }
        if(null != et_SiO2){
            et_SiO2.setTag(tag+","+"SiO2");
        }
        if(null != et_AL2O3){
            et_AL2O3.setTag(tag+","+"AL2O3");
        }
        if(null != et_P){
            et_P.setTag(tag+","+"P");
        }
        if(null != et_S){
            et_S.setTag(tag+","+"S");
        }
        if(null != et_H2O){
            et_H2O.setTag(tag+","+"H2O");
        }
        if(null != et_ShipName){
            et_ShipName.setTag(tag+","+"ShipName");
        }
        // The key is "ReMark", spelled like the JSON key the subclasses read, not like the field
        // name.
        if(null != et_Remark){
            et_Remark.setTag(tag+","+"ReMark");
        }
        return this;
    }
    
    /**
     * Each getter returns the field as the active subclass's initWeight left it, so callers should
     * null-check widgets that subclass does not bind. The Yongtu getter returns a TextView, not an
     * EditText.
     */
    public EditText getResourceName(){
        return et_ResourceName;
    }
    
    public EditText getMaterial() {
        return et_Material;
    }
    
    public EditText getSpecification(){
        return et_Specification;
    }
    
    public EditText getVd(){
        return et_Vd;
    }
    
    public EditText getXincengWeight(){
        return et_xincengWeight;
    }

    public EditText getstrength(){
        return et_strength;
    }
    
    public EditText getCSR(){
        return et_CSR;
    }
    
    public EditText getStd(){
        return et_Std;
    }
    
    public EditText getAd(){
        return et_Ad;
    }
    
    public EditText getPrice(){
        return et_Price;
    }
    
    public EditText getFactory(){
        return et_Factory;
    }
    
    public EditText getNumber(){
        return et_Number;
    }
    
    public TextView getYongtu(){
        return tv_Yongtu;
    }

    public EditText getFe(){
        return et_Fe;
    }
    
    public EditText getSiO2(){
        return et_SiO2;
    }
    
    public EditText getAL2O3(){
        return et_AL2O3;
    }
    
    public EditText getP(){
        return et_P;
    }
    
    public EditText getS(){
        return et_S;
    }
    
    public EditText getH2O(){
        return et_H2O;
    }
    
    public EditText getShipName(){
        return et_ShipName;
    }
    
    public EditText getRemark(){
        return et_Remark;
    }    
    
    public void setListener(){
        
    }
}
