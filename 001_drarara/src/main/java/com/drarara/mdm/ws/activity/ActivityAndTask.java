package com.drarara.mdm.ws.activity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ActivityAndTask complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;complexType name="ActivityAndTask">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Activity" type="{http://www.drarara.com/xml/ws/1.0/activity/ActivityService}Activity"/>
 *         &lt;element name="Task" type="{http://www.drarara.com/xml/ws/1.0/activity/ActivityService}ActivityTask"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivityAndTask", propOrder = {"activity", "task"})
public class ActivityAndTask {

    // Both parts are marked required for the schema, but nothing here enforces non-null; a null
    // value is simply left out when marshalling.
    @XmlElement(name = "Activity", required = true)
    protected Activity activity;
    @XmlElement(name = "Task", required = true)
    protected ActivityTask task;

    /**
     * Gets the value of the activity property.
     *
     * @return possible object is {@link Activity }
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Sets the value of the activity property.
     *
     * @param value allowed object is {@link Activity }
     */
    public void setActivity(Activity value) {
        // Stores the reference as given; later changes to the passed Activity are visible through
        // this wrapper.
        this.activity = value;
    }

    /**
     * Gets the value of the task property.
     *
     * @return possible object is {@link ActivityTask }
     */
    public ActivityTask getTask() {
        return task;
    }

    /**
     * Sets the value of the task property.
     *
     * @param value allowed object is {@link ActivityTask }
     */
    public void setTask(ActivityTask value) {
        // Stores the reference as given, as for the activity.
        this.task = value;
    }

}
