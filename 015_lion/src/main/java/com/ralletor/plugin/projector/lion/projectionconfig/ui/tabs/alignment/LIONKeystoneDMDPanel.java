package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignment;

import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.ui.alignment.DMDPanel;

import java.awt.Color;
import java.awt.Polygon;

/**
 * Panel representing the Keystone DMD focus which represents the focus for LION
 * warping.
 */
public class LIONKeystoneDMDPanel extends DMDPanel {

    /** UUID. */
    private static final long serialVersionUID = -5657172205338136971L;

    /** Used background color. */
    private static final Color BACKGROUND = new Color(0x91, 0xD5, 0x73);

    /**
     * A reference to the @see ProjectorAlignmentDataObject. This is needed so
     * that we can directly access the keystone properties of the projector.
     */
    private ProjectorAlignmentDataObject dao;

    /**
     * This enum defines the orientation in which the correction should be
     * applied.
     * 
     * @see LIONKeystonePanel
     */
    private ProjectorAlignmentDataObject.KeystoneCorrection correction;

    /** Used to display two filled polygons that are bordered by a red line. */
    private Polygon skewPolygon1;
    /**
     * The two polygons are filled black and the two lines are drawn red, both pairs set up in
     * initUI.
     */
    private Polygon skewLine1;
    
    private Polygon skewPolygon2;
    private Polygon skewLine2;
    
    /**
     * Instantiates a new correction provider.
     * 
     * @param dao
     *            Used to access the keystone parameters.
     * @param scaling
     *            Simply represents the relation between the horizontal and
     *            vertical resolution. Used to keep the panel small.
     * @param correction
     *            The orientation of the keystone focus.
     */
    public LIONKeystoneDMDPanel(ProjectorAlignmentDataObject dao, float scaling,
            ProjectorAlignmentDataObject.KeystoneCorrection correction) {
        // The DMD area is sized from the projector resolution, so the projector must already be
        // available from the dao.
        super(dao.getProjector().getProjectorResolution(), scaling);
        this.dao = dao;
        this.correction = correction;
        initUI();
    }

    /** {@inheritDoc} */
    @Override
    protected void initUI() {

        setBackgroundcolor(BACKGROUND);
        skewPolygon1 = new Polygon();
        skewPolygon2 = new Polygon();
        skewLine1 = new Polygon();
        skewLine2 = new Polygon();
        
        // The draw order is polygon then line for each side, so each red line is drawn on top of
        // its filled polygon.
        addShape(skewPolygon1,Color.BLACK,true);
        addShape(skewLine1,Color.RED,false);
        
        addShape(skewPolygon2,Color.BLACK,true);
        addShape(skewLine2,Color.RED,false);

        adjustPolygons();
    }

    /**
     * This method will redraw the polygons, depending on the keystone value
     * of the configured correction orientation.
     */
    private void adjustPolygons() {
        
        getLogger().debug("Adjusting polygon for " + correction);
        // For any orientation other than Horizontal or Vertical the value stays 0, and only the
        // base points are drawn.
        int keystoneCorr = 0;
        if (correction.equals(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal)) {
            keystoneCorr = dao.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal);
        }else if (correction.equals(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical)) {
            keystoneCorr = dao.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);
        }
        
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = dmdDimension.width-1;
        int bottomMargin = dmdDimension.height-1;
        // Only the size of the correction sets the triangle width or height; the sign only chooses
        // which edge gets it.
        int pixels = Math.abs(keystoneCorr);
        
        // The shapes are reset and rebuilt from scratch so that repeated refreshes do not add
        // points to earlier ones.
        skewPolygon1.reset();
        skewLine1.reset();
        skewPolygon2.reset();
        skewLine2.reset();
        
        if (correction.equals(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical)) {
                skewPolygon1.addPoint(leftMargin, topMargin);
                skewPolygon1.addPoint(leftMargin, bottomMargin);
                // With a value of 0 each polygon has just two points, so no triangle is filled.
                if(keystoneCorr<0){
                    // For example, with a value of -20 and a height of 768, the left triangle is
                    // (0,0), (0,767) and (20,767), so it widens toward the bottom.
                    skewPolygon1.addPoint(leftMargin+pixels, bottomMargin);
                    skewLine1.addPoint(leftMargin, topMargin);
                    skewLine1.addPoint(leftMargin+pixels, bottomMargin);
                    
                }else if(keystoneCorr>0){
                    // A positive value moves the offset to the top edge instead, so the skew leans
                    // the other way.
                    skewPolygon1.addPoint(pixels, topMargin);
                    skewLine1.addPoint(pixels, topMargin);
                    skewLine1.addPoint(leftMargin, bottomMargin);
                    
                }
                
                skewPolygon2.addPoint(rightMargin, topMargin);
                skewPolygon2.addPoint(rightMargin, bottomMargin);               
                
                // The right triangle mirrors the left one, measured inward from rightMargin.
                if(keystoneCorr<0){
                    skewPolygon2.addPoint(rightMargin-pixels, bottomMargin);
                    skewLine2.addPoint(rightMargin, topMargin);
                    skewLine2.addPoint(rightMargin-pixels, bottomMargin);
                    
                }else if(keystoneCorr>0){
                    skewPolygon2.addPoint(rightMargin-pixels, topMargin);
                    skewLine2.addPoint(rightMargin-pixels, topMargin);
                    skewLine2.addPoint(rightMargin, bottomMargin);
                    
                }

        }else{
                // In horizontal mode the offset runs down the left or right edge, so skewing
                // happens top to bottom instead of side to side.
                skewPolygon1.addPoint(0,0);
                skewPolygon1.addPoint(rightMargin,0);
                if(keystoneCorr<0){
                    skewPolygon1.addPoint(0,pixels);
                    skewLine1.addPoint(0, pixels);
                    skewLine1.addPoint(rightMargin, topMargin);
                    
                }else if(keystoneCorr>0){
                    skewPolygon1.addPoint(rightMargin,pixels);
                    skewLine1.addPoint(0,0);
                    skewLine1.addPoint(rightMargin,pixels);
                    
                }
                
                // The lower triangle's offset point is added before its two bottom corners, unlike
                // the upper triangle, whose offset point is added last.
                if(keystoneCorr<0){
                    skewPolygon2.addPoint(0,bottomMargin-pixels);
                    skewLine2.addPoint(0, bottomMargin-pixels);
                    skewLine2.addPoint(rightMargin, bottomMargin);                  
                    
                }else if(keystoneCorr>0){
                    skewPolygon2.addPoint(rightMargin,bottomMargin-pixels);
                    skewLine2.addPoint(0, bottomMargin);
                    skewLine2.addPoint(rightMargin, bottomMargin-pixels);
                    
                }
                skewPolygon2.addPoint(0, bottomMargin);
                skewPolygon2.addPoint(rightMargin, bottomMargin);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void refreshFromHardware() {
        // Not used
    }

    /** {@inheritDoc} */
    @Override
    public void refreshUI() {
        adjustPolygons();
        // The polygons are rebuilt from the current keystone value before repainting, so the
        // drawing follows the device data.
        repaint();
    }

}
