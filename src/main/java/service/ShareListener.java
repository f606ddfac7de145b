package service;

public class ShareListener {
}
