/*
 * Box subtype that redeclares getType from Box and adds no members.
 */
package mp4.box;

import org.mp4parser.Box;

public interface TypedBox extends Box {
    @Override
    String getType();
}
