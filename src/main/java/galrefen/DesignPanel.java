/*
 * A free-form editor surface: a Swing panel with no layout manager whose mouse handlers select,
 * move and resize the components placed on it. A left press picks the component under the pointer
 * through selectComponentAt and records a drag mode and offsets; later drag events use those to
 * reposition or resize that same component. A right press selects in the same way, then opens a
 * freshly built popup whose actions are all handed this panel. createComponent builds a component
 * from an XML element's Type attribute, adds it to a given panel and then lets it load its
 * settings.
 */
package galrefen;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.n3.nanoxml.IXMLElement;

public final class DesignPanel extends JPanel
{
    /**
     * Static, so one value is shared by every DesignPanel.
     */
    public static IXMLElement rootElement = null;
	/**
	 * Component picked by the last press, or null; drag and deleteSelected act on it.
	 */
	SelectableComponent selected = null;
	/**
	 * In move mode, the pointer's distance from the component's top-left corner. In resize mode,
	 * its distance from the bottom-right corner. Either way the grabbed point stays under the
	 * pointer while dragging.
	 */
	private int dragOffsetX = 0;
	private int dragOffsetY = 0;
	private boolean pendingRepaint = false;
	/**
	 * 0 until the first left press on a component, then 1 for move or 2 for resize; onMouseDragged
	 * reads it.
	 */
	private int dragMode = 0;

    JPanel self;
 
    /**
     * Location of the last right-button press, kept in package-visible fields.
     */
    int pressX = 0;
    int pressY = 0;

    public DesignPanel()
    {
    	self = this;
    	
    	PanelMouseHandler mouseListener = new PanelMouseHandler(this);
    	PanelMotionHandler motionListener = new PanelMotionHandler(this);
    	// With a null layout, bounds set through setBounds in the drag handler stay exactly as
    	// given.
    	setLayout(null);
    	addMouseListener(mouseListener);
    	addMouseMotionListener(motionListener);
  }
    
 

	/**
	 * Clears any previous selection first, then takes the deepest component under the point. If
	 * that component is the panel itself or a plain child, the cast throws ClassCastException; the
	 * catch then leaves nothing selected.
	 */
	private void selectComponentAt(MouseEvent e) 
    {
		if( selected != null )
		{
			selected.setSelected(false);
			selected = null;
		}
		
		try
		{
			selected = (SelectableComponent)findComponentAt(e.getX(), e.getY());
			
			// instanceof is false for null, which findComponentAt returns when the point lies
			// outside the panel.
			if( selected instanceof SelectableComponent )
			{
				selected.setSelected(true);
			}
			else
			{
				selected = null;
			}
			
		}
		catch( Exception e2 )
		{
			selected = null;
		}
		
			
	}

 
    public final void onMousePressed(MouseEvent e)
    {
    	

    	// Right button: selects under the pointer, then builds a new popup on every press.
    	if( (e.getModifiers() & e.BUTTON3_MASK)!=0 )
    	{
 	
    		pressX = e.getX();
    		pressY = e.getY();
    		selectComponentAt(e);
    		JPopupMenu popup = new JPopupMenu("Context popup");
    		JMenuItem copyItem = new JMenuItem("xxxx      Kopieren");
    		copyItem.addActionListener( new CopyAction(this));
    		
    		JMenuItem pasteItem = new JMenuItem("Einfügen");
    		pasteItem.addActionListener( new PasteAction(this));
    		
    		popup.add(copyItem);
    		popup.add(pasteItem);
    		popup.addSeparator();
    		
    		JMenuItem deleteItem = new JMenuItem("Löschen");
    		popup.add(deleteItem);
    		deleteItem.addActionListener( new DeleteAction(this));
    		popup.addSeparator();
    		
    		JMenuItem calcItem = new JMenuItem("Berechnung ...");
    		popup.add(calcItem);
    		calcItem.addActionListener( new CalculateAction(this));
    		
    		JMenuItem settingsItem = new JMenuItem("Einstellungen ...");
    		popup.add(settingsItem);
    		settingsItem.addActionListener( new SettingsAction(this));
    		
    		JMenu itemNew = new JMenu("Neu");
    		popup.add(itemNew);
    		
    		  JMenuItem newSliderItem = new JMenuItem("Schieber");
    	      itemNew.add(newSliderItem);
    	      newSliderItem.addActionListener( new NewSliderAction(this));

    		 JMenuItem newButtonItem = new JMenuItem("Button");
    	      itemNew.add(newButtonItem);
    	      newButtonItem.addActionListener( new NewButtonAction(this));
    	      
    	        JMenuItem newLabelItem = new JMenuItem("Label");
    	      itemNew.add(newLabelItem);
    	      newLabelItem.addActionListener( new NewLabelAction(this));
    	      
    	      
    	      
    	        JMenuItem newGaugeItem = new JMenuItem("Gauge");
    	      itemNew.add(newGaugeItem);
    	      newGaugeItem.addActionListener( new NewGaugeAction(this));
    	      
    	      
    	      JMenuItem newItemTransient = new JMenuItem("Transient");
    	      itemNew.add(newItemTransient);
    	      newItemTransient.addActionListener( new NewTransientAction(this));

    	      JMenuItem newFftItem = new JMenuItem("Fft");
  	         itemNew.add(newFftItem);
  	         newFftItem.addActionListener( new NewFftAction(this));

  	         	      JMenuItem newFftLocalItem = new JMenuItem("FftLocal");
  	         itemNew.add(newFftLocalItem);
  	         newFftLocalItem.addActionListener( new NewFftLocalAction(this));
  	       
  	         JMenuItem newItemPanel = new JMenuItem("Panel");
  	         itemNew.add(newItemPanel);
  	       newItemPanel.addActionListener( new NewPanelAction(this));
    			      
    			    	 
    		
    	        // Offset 20 pixels left and 5 up from the pointer.
    	        popup.show(this,  e.getX()-20, e.getY()-5);
    	}
    	
    	  
    	if( (e.getModifiers() & e.BUTTON1_MASK)!=0 )
    	  {
    	
    		  selectComponentAt(e);

    	  	if( selected != null )
    	  	{
    	  		// Pressing near the lower right corner resizes, elsewhere moves
    	  		if( e.getX()-(((Component)selected).getBounds().x) > ((Component)selected).getBounds().width-30 &&
    	  			e.getY()-((Component)selected).getBounds().y > ((Component)selected).getBounds().height-15 )
    	  		{
    	  			// Example: bounds x=100, y=50, w=80, h=40 and a press at (170,80) give 70 > 50
    	  			// and 30 > 25, so resize mode with offsets 80-70=10 and 40-30=10.
    	  			dragMode = 2;
    	  			dragOffsetX = ((Component)selected).getBounds().width - (e.getX()-((Component)selected).getBounds().x);
    	  			dragOffsetY = ((Component)selected).getBounds().height - (e.getY()-((Component)selected).getBounds().y);
    	  		}
    	  		else
    	  		{
    	 		
    	  			// Example: the same bounds and a press at (120,60) give move offsets 20 and
    	  			// 10.
    	  			dragMode = 1;
    	  			dragOffsetX = e.getX()-((Component)selected).getBounds().x;
    	  			dragOffsetY = e.getY()-((Component)selected).getBounds().y;
				
    	  		}
    		
    	  	}
    		
    	  }
    	
   
     }
    
    /**
     * Marks the panel for relayout, then schedules a repaint.
     */
    public final void refresh()
    {
    	revalidate();
    	repaint();
    }
    
    /**
     * Needs a current selection. Calls the component's own release before removing it; it neither
     * clears selected nor repaints.
     */
    public final void deleteSelected()
    {
		selected.release();
		remove((Component)selected);
    }
    
    public final void onMouseDragged(MouseEvent e)
    {
    	if( (e.getModifiers() & e.BUTTON1_MASK)!=0 )
    	  {
    		  	if( selected != null )
    		  	{
    		  		// Example: with offsets (20,10), a drag to (200,150) puts the top-left corner
    		  		// at (180,140) and keeps the size.
    		  		if( dragMode == 1 )
    		  		{
    		  			//Move

   		  			((Component)selected).setBounds(
   		  				e.getX()-dragOffsetX
    		  				, e.getY()-dragOffsetY, ((Component)selected).getBounds().width,
    		  				((Component)selected).getBounds().height);
    		  		}
    		  		
    		  		// Width is pointer x minus left edge plus the offset, so the bottom-right
    		  		// corner stays the same distance from the pointer as at the press; the
    		  		// top-left corner never moves.
    		  		if( dragMode == 2 )
    		  		{
    		  			((Component)selected).setBounds(((Component)selected).getBounds().x, ((Component)selected).getBounds().y,
    		  				e.getX()-((Component)selected).getBounds().x+dragOffsetX,
    		  				e.getY()-((Component)selected).getBounds().y+dragOffsetY);
    				
    		  		}
    		  		
    		  	}
    	  }
    }
 
    /**
     * Each Type test runs in turn and assigns result on a match. An unknown or absent Type matches
     * none of them, so null is returned and the panel is unchanged.
     */
    public static SelectableComponent createComponent(JPanel panel, IXMLElement child)
    {
    	SelectableComponent result = null;
    	
   
			
			    		
			if( child.getAttribute("Type","").equals("Panel") )
			{
				result = new PanelElement();
			}
			
			if( child.getAttribute("Type","").equals("Label") )
			{
				result = new LabelElement();
			}
			
			if( child.getAttribute("Type","").equals("Gauge") )
			{
				result = new GaugeElement();
			}
			if( child.getAttribute("Type","").equals("Slider") )
			{
				result = new SliderElement();
			}

			if( child.getAttribute("Type","").equals("Button") )
			{
				result = new ButtonElement();
			}
			if( child.getAttribute("Type","").equals("Panel") )
			{
				result = new PanelElement();
			}
			
			if( child.getAttribute("Type","").equals("Bar") )
			{
				result = new BarElement();
			}
		
	    	
			if( child.getAttribute("Type","").equals("Transient") )
			{
				result = new TransientElement();
			}
			
			if( child.getAttribute("Type","").equals("Fft") )
			{
				result = new FftElement();
			}
			
			if( child.getAttribute("Type","").equals("FftLocal") )
			{
				result = new FftLocalElement();
			}
			
			
			if( child.getAttribute("Type","").equals("Check") )
			{
				result = new CheckElement();
			}
			
			if( child.getAttribute("Type","").equals("TsView") )
			{
				result = new TsViewElement();
			}
			
			if( child.getAttribute("Type","").equals("Field") )
			{
				result = new FieldElement();
			}
			
			if( child.getAttribute("Type","").equals("MultiField") )
			{
				result = new MultiFieldElement();
			}
			
			
			if( child.getAttribute("Type","").equals("Kurve") )
			{
				result = new KurveElement();
			}
			
			if( child.getAttribute("Type","").equals("Gaskurve") )
			{
				result = new GaskurveElement();
			}
			
			if( child.getAttribute("Type","").equals("Line") )
			{
				result = new LineElement();
			}
			
			if( child.getAttribute("Type","").equals("Graph") )
			{
				result = new GraphElement();
			}
			
			if( child.getAttribute("Type","").equals("Winkel") )
			{
				result = new WinkelElement();
			}
			
			if( child.getAttribute("Type","").equals("GraphXY") )
			{
				result = new GraphXYElement();
			}
			
			if( child.getAttribute("Type","").equals("Combo") )
			{
				result = new ComboElement();
			}
			
			if( child.getAttribute("Type","").equals("SwitchImage") )
			{
				result = new SwitchImageElement();
			}
				
    	
    	// Added to the panel before load runs, so load sees the component already placed in its
    	// parent.
    	if( result != null )
    	{
    		panel.add((Component)result);
    		result.load(child);
    	}
    
    	return result;
    }
    


    /**
     * Only delegates to JPanel painting.
     */
    @Override
    public final void paint(Graphics g)
    {
    	super.paint(g);
    }
}
