package params;

/** What a PK needs: the other anchor's room, stream and user, where the mix goes, and its id. */
public class PkParams {
    public String roomId;
    public String streamId;
    public String userId;
    public String pushUrl;
    public String mixStreamId;
}
