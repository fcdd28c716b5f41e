package component;

public class NoticeComponent {
}
