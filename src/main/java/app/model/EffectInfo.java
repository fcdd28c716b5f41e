/*
 * Mutable record of a name, id, label, count, scale and alpha; only scale and alpha have setters,
 * and count has no getter.
 */
package app.model;

public class EffectInfo {
    public String name;
    public int id;
    public  String label;
    public int count;
    public float scale;
    public float alpha;
    /**
     * Leaves alpha at the field default of 0.0f until setAlpha is called or the six-argument
     * constructor is used instead.
     */
    public EffectInfo(String name, int id,String label,int count,float scale){
        this.name = name;
        this.id = id;
        this.label = label;
        this.count = count;
        this.scale = scale;
    }
    public EffectInfo(String name, int id,String label,int count,float scale,float alpha){
        this.name = name;
        this.id = id;
        this.label = label;
        this.count = count;
        this.scale = scale;
        this.alpha = alpha;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public float getScale() {
        return scale;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
