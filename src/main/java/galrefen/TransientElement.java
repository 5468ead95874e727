package galrefen;

// Collects Count values, then starts a new capture
public class TransientElement extends GraphElement
{
	void receive(double v)
	{
		if( values.size() >= count )
		{
			values.clear();
		}
		super.receive(v);
	}
}
