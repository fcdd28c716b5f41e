package task;

public class RequestTask {
}
