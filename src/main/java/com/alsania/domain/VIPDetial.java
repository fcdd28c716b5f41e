/*
 * Holds one VIP level with its name, image, permission list and product list, built from a JSON
 * string by jsonToBean. The two arrays become VPerm and VProduct objects in order, and either list
 * stays null when its array is empty.
 */
package com.alsania.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPDetial {
     private int vip;
     private String name;
     private String vimage;
     private List<VPerm> perms;
     private List<VProduct> products;
     
     /**
      * Returns null only for a null string. Any JSONException is printed and the object built so
      * far is returned, so invalid JSON still yields a VIPDetial with default values.
      */
     public static VIPDetial jsonToBean(String json) {
          VIPDetial detial = null;
         if (json != null) {
           try {
               detial = new VIPDetial();
               JSONObject object = new JSONObject(json);
               detial.setVip(object.optInt("vip"));
               detial.setName(object.optString("name"));
               detial.setVimage(object.optString("vimage"));
               // getJSONArray throws when perms is missing or is not an array, so the catch skips
               // products as well. Both lists are then left null, while vip, name and vimage keep
               // their values.
               JSONArray array  =  object.getJSONArray("perms");
               if (array != null && array.length() > 0) {
                    List<VPerm> list = new ArrayList<VPerm>();
                    int length = array.length();
                    for (int i = 0; i<length; i++) {   
                         JSONObject subobject = array.getJSONObject(i);
                     // Arguments go in the order p_image, p_des, p_name, which must match the
                     // parameter order of the VPerm constructor.
                     VPerm vPerm = new VPerm(subobject.optString("p_image"), subobject.optString("p_des"), subobject.optString("p_name"));
                    list.add(vPerm);
                    }
                    detial.setPerms(list);
               }
               
               // Reached only after perms has parsed; a missing products key here leaves perms set
               // but products null.
               JSONArray parray  =  object.getJSONArray("products");
               if (parray != null && parray.length() > 0) {
                    List<VProduct> list = new ArrayList<VProduct>();
                    int length = parray.length();
                    for (int i = 0; i<length; i++) {   
                         JSONObject subobject = parray.getJSONObject(i);
                         VProduct product = new VProduct(subobject.optInt("productid"), subobject.optString("name"), subobject.optInt("spend"), subobject.optString("iap_product_id"));
                    list.add(product);
                    }
                    detial.setProducts(list);
               }
           } catch (JSONException e) {
               e.printStackTrace();
           }
               return detial;
           } else {
               return null;
           }
     }

     public int getVip() {
          return vip;
     }

     public void setVip(int vip) {
          this.vip = vip;
     }

     public String getVimage() {
          return vimage;
     }

     public void setVimage(String vimage) {
          this.vimage = vimage;
     }

     public String getName() {
          return name;
     }

     public void setName(String name) {
          this.name = name;
     }

     public List<VPerm> getPerms() {
          return perms;
     }

     public void setPerms(List<VPerm> perms) {
          this.perms = perms;
     }

     public List<VProduct> getProducts() {
          return products;
     }

     public void setProducts(List<VProduct> products) {
          this.products = products;
     }
     
     
}
