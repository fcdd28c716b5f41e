package text;

import id.StringUtils2;

/** The string helpers the beauty pipeline (app.beauty3) names: id.StringUtils2's. */
public class StringUtils extends StringUtils2 {
}
