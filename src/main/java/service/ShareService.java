package service;

public class ShareService {
}
