package com.ralletor.ptoolset.core.applicator;


public class LayoutApplicator extends AbstractProjectorApplicator {
}
