package app.data;

import app.model.EffectInfo;

/** A filter entry of the older beauty options (app.beauty3): the beauty panel's EffectInfo. */
public class PropertyItem extends EffectInfo {
    public PropertyItem(String name, int id, String label, int count, float scale) {
        super(name, id, label, count, scale);
    }
}
