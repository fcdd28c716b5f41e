package ui.model;

/**
 * What the works detail screen did to one work, posted on the event bus for the lists that show
 * it: 1 deleted, 2 liked, 3 unliked, 4 load the next page, 5 scrolled to position, 6 refresh.
 */
public class WorksOperationEvent {
    private final int type;
    private final int rid;
    private final int resourceType;
    private final int position;

    public WorksOperationEvent(int type, int rid, int resourceType) {
        this(type, rid, resourceType, -1);
    }

    public WorksOperationEvent(int type, int rid, int resourceType, int position) {
        this.type = type;
        this.rid = rid;
        this.resourceType = resourceType;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getRid() {
        return rid;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getPosition() {
        return position;
    }
}
