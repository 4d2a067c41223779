package quararix.macro.adapters.olapquery;

import java.util.ArrayList;
import java.util.List;

import quararix.macro.scriptable.olapquery.HO_Axis;
import quararix.macro.scriptable.olapquery.HO_Position;
import quararix.olap.query.IAxis;
import quararix.olap.query.IPosition;

/**
 * 轴行列维度的映射
 */
public class AxisProxy implements HO_Axis {
	
	private IAxis axis;
	public AxisProxy(IAxis axis){
		this.axis = axis;
	}


	
	//代理属性---------------------------------------------------------------------------------------------

	//每个轴包多个位置,每个位置一行列代表着成员的维度信息;
	private List<HO_Position> positions;
	
	
	//代理方法---------------------------------------------------------------------------------------------

	@Override
	public HO_Position[] getPositions() {
		// Proxies are built lazily on first access and then cached, so later changes made directly
		// on the axis are not reflected.
		if(positions == null) makePositionProxy();
		return positions.toArray(new HO_Position[0]);
	}

	private void makePositionProxy() {
		positions = new ArrayList<HO_Position>();

		for(IPosition position:axis.getPositions()){
			positions.add(new PositionProxy(position));
		}
	}
	
	
	public HO_Position insertPosition(int index) {
		// The cache is built first, from the axis as it was; the axis is then updated and the new
		// proxy inserted at the same index to keep both lists aligned.
		if(positions == null) makePositionProxy();
		IPosition newPosition = axis.insertPosition(index);
		PositionProxy newPositionProxy = new PositionProxy(newPosition);
		positions.add(index,newPositionProxy);
		return newPositionProxy;
	}

	public void clearPositions() {
		axis.getPositions().clear();
		positions = null;
	}

	public void addPosition(IPosition position) {
		axis.getPositions().add(position);		
		if(positions != null) positions.add(new PositionProxy(position));
	}

}
