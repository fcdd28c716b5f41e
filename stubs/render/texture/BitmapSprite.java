// Stand-in for the maker's live-push SDK's renderer (served by no registry): a VertexQuad whose
// picture is a bitmap.
package render.texture;

public class BitmapSprite extends VertexQuad {
}
