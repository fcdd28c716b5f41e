package roomdialog;

public class RoomManageDialog {
}
