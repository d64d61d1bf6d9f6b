package com.ralletor.ptoolset.core.data.dao.snapshot;


public class ProjectorDAOSnapShooter extends AbstractDAOSnapShooter {
}
