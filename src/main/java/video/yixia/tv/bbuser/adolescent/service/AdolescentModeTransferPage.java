package video.yixia.tv.bbuser.adolescent.service;

public class AdolescentModeTransferPage {
}
